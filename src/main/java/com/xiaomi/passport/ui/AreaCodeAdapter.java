/*
 * Backs the area-code picker list with one flat list: the hot area codes first, followed by all
 * area codes. It also implements SectionIndexer, which fast scrolling and the index bar use. The
 * sections are built once, in the constructor. Section 0 is a "!" bucket for the hot entries.
 * After it comes one section per upper-cased first letter of the country name. The item views read
 * the section labels to show a header at the first row of each section.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.utils.AreaCodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public final class AreaCodeAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Maps the list position of each section's first row to its header text. Positions inside a
     * section have no entry, so get returns null for them.
     */
    private Map<Integer, String> sectionLabels;
    private String[] sectionLetters;
    /**
     * Parallel to sectionLetters: the first list position of each section.
     */
    private int[] sectionPositions;
    private List<AreaCodeUtils.AreaCodeInfo> items;

    public AreaCodeAdapter(Context context) {
        this.context = context;
        buildSections();
    }

    private void buildSections() {
        List<AreaCodeUtils.AreaCodeInfo> hotInfos = AreaCodeUtils.getHotAreaCodeInfos();
        List<AreaCodeUtils.AreaCodeInfo> areaCodeInfos = AreaCodeUtils.getAreaCodeInfos();
        this.items = new ArrayList<>(hotInfos);
        this.items.addAll(areaCodeInfos);

        //letters for index bar
        SortedSet<String> sortedLetters = new TreeSet<String>();
        //letters for mapping between items and letters
        List<String> letters = new ArrayList<String>();

        // Every hot entry gets "!". In a TreeSet, '!' sorts before any letter, so the hot bucket
        // becomes section 0 and gets the hot-area label.
        for(int i = 0; i < hotInfos.size(); ++i){
            letters.add("!");
            sortedLetters.add("!");
        }

        for (AreaCodeUtils.AreaCodeInfo item : areaCodeInfos) {
            String curLetter = item.countryName.substring(0, 1).toUpperCase();
            letters.add(curLetter);
            sortedLetters.add(curLetter);
        }

        // Example: with 2 hot entries followed by Albania, Brazil and Belgium, letters is
        // [!,!,A,B,B], sectionLetters is [!,A,B] and sectionPositions is [0,2,3].
        this.sectionLetters = sortedLetters.toArray(new String[0]);
        this.sectionPositions = new int[sectionLetters.length];

        sectionLabels = new HashMap<Integer, String>();
        // Section 0 is assumed to be the hot bucket starting at row 0. Index 0 is written without
        // checking, so at least one section must exist.
        sectionPositions[0] = 0;
        sectionLabels.put(0, context.getString(R.string.passport_area_code_hot));
        for (int i = 1; i < sectionLetters.length; ++i) {
            // indexOf returns the first row with that letter. A section's start is therefore
            // correct only when the full list is grouped by first letter.
            sectionPositions[i] = letters.indexOf(sectionLetters[i]);
            sectionLabels.put(sectionPositions[i], sectionLetters[i]);
        }
    }

    public String getSectionLetter(int position){
        // For hot rows this returns the country's own first letter, not "!".
        return items.get(position).countryName.substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AreaCodeUtils.AreaCodeInfo getAreaCodeItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAreaCodeItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AreaCodePickerListItem listItem = (convertView != null) ? (AreaCodePickerListItem) convertView
                : (AreaCodePickerListItem) ((LayoutInflater) context.getSystemService("layout_inflater"))
                .inflate(R.layout.passport_area_code_list_item, null);
        // Only section-start rows get a non-null label, which the list item shows as its header.
        listItem.bind(getAreaCodeItem(position), sectionLabels.get(position));
        return listItem;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Counts the section starts, after the first, that are at or before the position. With
        // positions [0,2,3] and position 3, the count reaches 2, so the row is in section B.
        for (int i = 1; i < sectionPositions.length; ++i) {
            if (sectionPositions[i] <= position) {
                section++;
            } else {
                break;
            }
        }
        return section;
    }
}
