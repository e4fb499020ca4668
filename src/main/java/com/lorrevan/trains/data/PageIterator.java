/*
 * Keeps the list of pages and the current index behind PageActivity's forward and back steps. The
 * Builder creates one PageEntry for each entry of the titles array, giving page i the image index
 * i+1 and the matching description. The iterator starts at index 0, which counts as already shown.
 * nextPage and previousPage move the index first and then return the page, and next, previous, set
 * and add delegate to these methods.
 */
package com.lorrevan.trains.data;

import android.content.Context;

import com.lorrevan.trains.R;

import java.util.ArrayList;
import java.util.ListIterator;

public class PageIterator implements ListIterator {

    private ArrayList<PageEntry> pages;
    private int size;
    private int index = 0;

    private PageIterator(Builder builder) {
        this.pages = builder.pages;
        // size starts at the titles count, and addPage and remove keep it in step with the list.
        this.size = builder.count;
    }

    @Override
    public boolean hasNext() {
        // True while there is a page after the current one. With 3 pages, index 0 and 1 give true
        // and index 2 gives false.
        return index < (size - 1);
    }

    /**
     * Callers check hasNext first, because the index moves before the get.
     */
    public PageEntry nextPage() {
        index++;
        return pages.get(index);
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    public PageEntry previousPage() {
        index--;
        return pages.get(index);
    }

    @Override
    public int nextIndex() {
        // Returns the index of the page after the current one.
        return index + 1;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public void remove() {
        // Removes the current page without moving the index.
        pages.remove(index);
        size--;
    }

    @Override
    public void set(Object pageEntry) {
        replacePage((PageEntry)pageEntry);
    }

    @Override
    public void add(Object pageEntry) {
        addPage((PageEntry)pageEntry);
    }

    @Override
    public Object next() {
        return nextPage();
    }

    @Override
    public Object previous() {
        return previousPage();
    }

    public void replacePage(PageEntry pageEntry) {
        pages.set(index, pageEntry);
    }

    public void addPage(PageEntry pageEntry) {
        pages.add(pageEntry);
        size++;
    }

    public int getSize() {
        return this.size;
    }

    public ArrayList<PageEntry> getPages() {
        return pages;
    }

    public static class Builder {

        private ArrayList<PageEntry> pages;
        private int count;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            this.pages = new ArrayList<>();
            this.count = context.getResources().getStringArray(R.array.titles).length;
        }

        public PageIterator build() {
            // The iterator shares this Builder's pages list, so entries added below are visible
            // through it even though it is created first.
            PageIterator pageIterator = new PageIterator(this);
            String[] titles = context.getResources().getStringArray(R.array.titles);
            // The descriptions array must have at least as many entries as the titles array.
            String[] descriptions = context.getResources().getStringArray(R.array.descriptions);
            int i = 0;
            while (i < count) {
                PageEntry pageEntry = new PageEntry();
                pageEntry.loadImage(i + 1);
                pageEntry.setTitle(titles[i]);
                pageEntry.setDescription(descriptions[i]);
                pages.add(pageEntry);
                i++;
            }
            return pageIterator;
        }
    }
}
