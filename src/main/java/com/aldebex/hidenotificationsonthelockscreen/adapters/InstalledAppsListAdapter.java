/*
 * Backs a searchable, fast-scrolling list of installed apps. The constructor builds a first-letter
 * index over the list it is given, and getView draws rows from mFilteredValues. The Filter
 * replaces that list with name matches, always scanning the full mInstalledAppsList, so each query
 * starts from every app rather than from the previous results. publishResults stores the query for
 * highlighting and takes sections, mapIndex and mapPositions from a throwaway adapter built over
 * the new rows.
 */
package com.aldebex.hidenotificationsonthelockscreen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldebex.hidenotificationsonthelockscreen.R;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstalledAppsListAdapter extends ArrayAdapter<InstalledApp> implements Filterable,SectionIndexer {

    private Context context;
    private boolean enableAnimations = true;
    //Adapter data
    private List<InstalledApp> mInstalledAppsList;
    /**
     * Starts as the same list object as mInstalledAppsList and is replaced, not edited, whenever a
     * filter result is published.
     */
    private List<InstalledApp> mFilteredValues;

    //Data needed for fast scroll
    private String[] sections;
    /**
     * Maps a section letter to the position where its run starts; the map is insertion-ordered, so
     * letters keep list order.
     */
    private HashMap<String, Integer> mapIndex;
    /**
     * Maps each row position to a running run counter, with one entry per row.
     */
    private HashMap<Integer, Integer> mapPositions;
    /**
     * Empty means no search is active, so rows are drawn without highlight spans.
     */
    private String lastConstraint="";

    public InstalledAppsListAdapter(Context context, List<InstalledApp> installedAppsList) {
        super(context, R.layout.item_installed_apps_dialog, installedAppsList);
        this.context = context;
        this.mInstalledAppsList = installedAppsList;
        this.mFilteredValues = installedAppsList;

        //If App name is empty we use "?" as (index) tag for fast scroll
        this.mapIndex = new LinkedHashMap<>();
        this.mapPositions = new LinkedHashMap<>();

        String section;
        String prevSection = "";
        int sectionCount = -1;
        // For names "apple", "Avocado", "banana", "" this gives mapIndex {A=0, B=2, ?=3} and
        // mapPositions {0=0, 1=0, 2=1, 3=2}. A run starts only when a letter differs from the
        // previous row's, so a letter that comes back later overwrites its earlier start in
        // mapIndex while the counter keeps growing.
        for (int x = 0; x < mInstalledAppsList.size(); x++) {
            String appName = mInstalledAppsList.get(x).getAppName();
            if (appName.isEmpty())
                section = "?";
            else
                section = appName.substring(0, 1); //First Letter

            // Upper-casing merges "a" and "A" into one section.
            section = section.toUpperCase();
            //if is a new Section that we haven't seen before put it on the index,use the position for indexes and mapPositions
            if (!prevSection.equals(section)) {
                mapIndex.put(section, x);
                prevSection = section;
                sectionCount++;
            }
            //we use sections with a counter as position to support duplicate letters on index
            mapPositions.put(x, sectionCount);
        }
        Set<String> sectionLetters = mapIndex.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        // Natural String order puts "?" (code 0x3F) before the letters.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    @Override
    public int getCount() {
        return mFilteredValues.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View item=convertView;
        InstalledApp aux = mFilteredValues.get(position);
        InstalledAppViewHolder holder;

        if (item == null) {
            // A row is inflated only when no recycled view is passed in; its child views are
            // looked up once and kept in a holder on the tag.
            item = LayoutInflater.from(getContext()).inflate(R.layout.item_installed_apps_dialog, null);

            holder=new InstalledAppViewHolder();
            holder.appIcon =(ImageView) item.findViewById(R.id.appIcon);
            holder.appName =(TextView) item.findViewById(R.id.appName);
            holder.packageName =(TextView) item.findViewById(R.id.packageName);
            item.setTag(holder);
        }
        else
            holder=(InstalledAppViewHolder) item.getTag();

        holder.appIcon.setImageDrawable(aux.getAppIcon());
        if(!lastConstraint.isEmpty())
            changeTextColor(holder.appName,aux.getAppName());
        else
            holder.appName.setText(aux.getAppName());
        holder.packageName.setText(aux.getPackageName());

        //Change color of all system apps to notify the user
        holder.appName.setTextColor(aux.isSystemApp() ?  Color.parseColor("#d34d41"):Color.GRAY);

        // Even positions slide in from the left and odd ones from the right; this runs on every
        // bind, including recycled rows while scrolling.
        if(enableAnimations)
            setAnimation(item,position);
        return item;

    }

    //Change the color of all "words" that match with search string
    private void changeTextColor(TextView textView, String text)
    {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Pattern.quote makes characters such as "." or "+" in the query match literally, and
        // CASE_INSENSITIVE mirrors the lower-casing in performFiltering. For query "an" on
        // "Banana", find() hits 1 to 3 and then 3 to 5, giving two spans.
        Pattern p = Pattern.compile(Pattern.quote(this.lastConstraint), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while(m.find()) {
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#f68b0d"));
            sb.setSpan(foregroundSpan, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(sb);
    }
    @Override
    public InstalledApp getItem(int position)
    {
        return mFilteredValues.get(position);
    }

    private void setAnimation(View item, int position) {
        Animation animation;
        animation = AnimationUtils.loadAnimation(context, (position % 2 == 0 ) ? R.anim.list_slide_in_left : R.anim.list_slide_in_right);
        item.startAnimation(animation);
    }

    public void setEnableAnimations(boolean value) {
        enableAnimations = value;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Kept so getView can highlight the same text that produced the results. Set here,
                // on the thread that draws the rows, along with those results.
                lastConstraint = constraint == null ? "" : constraint.toString();
                mFilteredValues = (List<InstalledApp>) results.values;
                // The fast-scroll index follows the rows shown: an adapter on them builds it.
                InstalledAppsListAdapter shown = new InstalledAppsListAdapter(context, mFilteredValues);
                sections = shown.sections;
                mapIndex = shown.mapIndex;
                mapPositions = shown.mapPositions;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<InstalledApp> filteredArrList = new ArrayList<>();

                // Covers a null list before any result is published; the loop below reads only
                // mInstalledAppsList.
                if (mFilteredValues == null)
                    mFilteredValues = new ArrayList<>(mInstalledAppsList);

                //If it has something to do
                if (constraint != null && constraint.length() != 0) {
                    // The query and each name are both lower-cased, so the contains test ignores
                    // case. Each hit is added as a new InstalledApp built from the matching entry.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mInstalledAppsList.size(); i++) {
                        String data = mInstalledAppsList.get(i).getAppName();
                        if (data.toLowerCase().contains(constraint.toString()))
                            filteredArrList.add(new InstalledApp(mInstalledAppsList.get(i)));

                    }

                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                else
                {
                    results.count = mInstalledAppsList.size();
                    // An empty or null query hands back the full list object itself, restoring
                    // every row.
                    results.values = mInstalledAppsList;
                }
                return results;
            }
        };
    }

    @Override
    public int getPositionForSection(int i) {
        // i indexes the sorted sections array. The result is a position in the rows shown.
        return mapIndex.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Positions are those of the rows shown, filtered or not.
        return mapPositions.get(i);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class InstalledAppViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView packageName;
    }
}
