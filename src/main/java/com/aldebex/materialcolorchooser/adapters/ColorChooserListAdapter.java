/*
 * Shows an array of color strings as RecyclerView items and forwards clicks on them. Each bound
 * swatch gets its background multiplied by its color and the raw string as its tag, which
 * downstream click listeners read back. With animations on, each swatch fades and scales in after
 * a random delay.
 */
package com.aldebex.materialcolorchooser.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldebex.materialcolorchooser.R;

import java.util.Random;

public class ColorChooserListAdapter extends RecyclerView.Adapter<ColorChooserListAdapter.ColorViewHolder> implements View.OnClickListener {

    /**
     * Static, so every adapter instance draws its start delays from this one generator.
     */
    private static Random random = new Random();
    private final static int ANIM_DURATION = 500;
    private View.OnClickListener listener;
    private String[] data;
    private boolean enableAnimations;

    public ColorChooserListAdapter(String[] data, boolean enableAnimations) {
        this.data = data;
        this.enableAnimations = enableAnimations;
    }


    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_color_chooser, viewGroup, false);
        // The listener goes on the inner swatch, the same view the holder tags, so the view passed
        // on carries the color string.
        itemView.findViewById(R.id.colorChooserItemView).setOnClickListener(this);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder viewHolder, int pos) {
        viewHolder.bindColorView(pos);
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        /**
         * The inner swatch view, separate from the row root that RecyclerView.ViewHolder keeps in
         * its own itemView field.
         */
        private View itemView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.colorChooserItemView);
        }

        public void bindColorView(int pos) {
            // Each entry must be in a format Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB", or binding throws IllegalArgumentException.
            itemView.getBackground().setColorFilter(Color.parseColor(data[pos]), PorterDuff.Mode.MULTIPLY);
            itemView.setTag(data[pos]);

            if (enableAnimations) {
                animation();
            }
        }

        public void animation() {

            // Reset to invisible on every bind because holders are recycled; start delays fall in
            // 0 to 499 ms, so each swatch is fully shown within one second.
            itemView.setAlpha(0f);
            itemView.setScaleX(0f);
            itemView.setScaleY(0f);

            itemView.animate()
                    .alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setStartDelay(random.nextInt(ANIM_DURATION))
                    .setDuration(ANIM_DURATION);
        }


    }


}
