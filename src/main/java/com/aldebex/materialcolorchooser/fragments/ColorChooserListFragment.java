/*
 * Shows an array of color strings, passed in through the arguments, as a five-column grid whose
 * cells ColorChooserListAdapter builds. newInstance stores the array and the animation flag;
 * onCreateView reads them back, sends the adapter's clicks on to the listener set through
 * setOnClickListener, and attaches a GridLayoutManager.
 */
package com.aldebex.materialcolorchooser.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldebex.materialcolorchooser.R;
import com.aldebex.materialcolorchooser.adapters.ColorChooserListAdapter;

public class ColorChooserListFragment extends Fragment {

    private View.OnClickListener listener;

    public static ColorChooserListFragment newInstance(String[] data, boolean enableAnimations) {
        ColorChooserListFragment myFragment = new ColorChooserListFragment();

        Bundle bundle = new Bundle();
        bundle.putStringArray("colors", data);
        bundle.putBoolean("enableAnimations", enableAnimations);

        myFragment.setArguments(bundle);

        return myFragment;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_chooser_list,
                container, false);

        RecyclerView recView = (RecyclerView) view.findViewById(R.id.recView);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip relaying itself out.
        recView.setHasFixedSize(true);

        String[] data = getArguments().getStringArray("colors");

        ColorChooserListAdapter adapter = new ColorChooserListAdapter(data,
                getArguments().getBoolean("enableAnimations", true));
        // Wrapping the call instead of passing the listener field directly lets setOnClickListener
        // be called after the view exists; while no listener is set, clicks are dropped.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        recView.setAdapter(adapter);
        recView.setLayoutManager(new GridLayoutManager(getActivity(), 5));

        return view;
    }

}
