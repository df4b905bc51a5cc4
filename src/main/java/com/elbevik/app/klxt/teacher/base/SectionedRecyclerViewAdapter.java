/*
 * Flattens sections into the flat positions RecyclerView expects: each section contributes a
 * header, its items, then an optional footer. refresh computes the total and fills four parallel
 * arrays mapping every position to its section, its index within that section and whether it is a
 * header or footer. It runs on attach, on every change notification through SectionDataObserver,
 * and lazily when the arrays are still null. For two sections, the first with two items and a
 * footer and the second empty without one, the count is 5: header, item, item, footer, header.
 */
package com.elbevik.app.klxt.teacher.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * H, VH and F are the header, item and footer holders. onBindViewHolder casts to them by position
 * kind, so the holder created for each view type must match that kind.
 */
@Deprecated
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
    F extends RecyclerView.ViewHolder>
    extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> {

  // We use negative integer constant for our type since the base class
  // uses positive integers for item type
  protected static final int TYPE_HEADER = -1;
  protected static final int TYPE_FOOTER = -2;
  protected static final int TYPE_ITEM = -3;

  /**
   * Parallel arrays indexed by adapter position, all sized to itemCount; they stay null until the
   * first refresh.
   */
  private int[] sectionIndexes = null;
  private int[] itemIndexes = null;
  private boolean[] isHeaderPosition = null;
  private boolean[] isFooterPosition = null;

  /**
   * Cached total from the last refresh; getItemCount reports 0 until refresh has run.
   */
  private int itemCount = 0;

  public SectionedRecyclerViewAdapter() {
    super();

    // Observing itself means any notify call on this adapter rebuilds the maps. Data changes that
    // are never notified leave them stale.
    registerAdapterDataObserver(new SectionDataObserver());
  }

  @Override
  public void onAttachedToRecyclerView(
      RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    // Ensures the maps exist and match the current data when the adapter is attached.
    refresh();
  }

  /* Region: Inner workings */

  @Override
  public int getItemCount() {

    // Returns the cached count rather than recomputing it, so the value changes only after
    // refresh.
    return itemCount;
  }

  private void refresh() {
    // Calculate the total item count
    itemCount = computeItemCount();
    // The arrays are reallocated on every refresh, so even a single change costs work proportional
    // to the total position count.
    allocateArrays(itemCount);
    fillPositionMap();
  }

  private int computeItemCount() {

    int count = 0;

    int numSections = getSectionCount();
    for (int i = 0; i < numSections; i++) {
      // Every section counts a header, even when it has no items.
      count += 1 /* header */+ getSectionItemCount(i) /* body items */;
      if (sectionHasFooter(i)) {
        count += 1;
      }
    }

    return count;
  }

  private void fillPositionMap() {

    // Fill out our arrays for item indexes
    int position = 0;

    int numSections = getSectionCount();
    for (int i = 0; i < numSections; i++) {
      // Headers and footers store item index 0; only body positions carry a real index within the
      // section.
      setPositionInfo(position, true, false, i, 0);
      position++;

      int numItms = getSectionItemCount(i);
      for (int j = 0; j < numItms; j++) {
        setPositionInfo(position, false, false, i, j);
        position++;
      }

      if (sectionHasFooter(i)) {
        setPositionInfo(position, false, true, i, 0);
        position++;
      }
    }
  }

  private void allocateArrays(int count) {
    sectionIndexes = new int[count];
    itemIndexes = new int[count];
    isHeaderPosition = new boolean[count];
    isFooterPosition = new boolean[count];
  }

  private void setPositionInfo(int position, boolean hdr, boolean ftr, int section, int item) {
    isHeaderPosition[position] = hdr;
    isFooterPosition[position] = ftr;
    sectionIndexes[position] = section;
    itemIndexes[position] = item;
  }

  /**
   * Returns the view holder for your header or footer view or calls the body view creation method if neither a header
   * nor a footer is required.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Is this a section header view?
    if (isHeaderType(viewType)) {
      return onCreateHeaderViewHolder(parent, viewType);
    }

    // Is this a section footer view?
    if (isFooterType(viewType)) {
      return onCreateFooterViewHolder(parent, viewType);
    }

    // This must be a item view
    return onCreateItemViewHolder(parent, viewType);
  }

  /**
   * Performs bind actions for your header or footer view or calls the body view bind method if neither a header nor a
   * footer is required.
   */
  @SuppressWarnings({"unchecked"}) @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                                                          int position) {

    // The arrays are read directly here without a lazy refresh, so refresh must have run before
    // binding.
    int section = sectionIndexes[position];
    int relPosition = itemIndexes[position];

    // Are we binding a section header?
    if (isHeader(position)) {
      onBindHeaderViewHolder((H) holder, section);
      return;
    }

    // Are we binding a section footer?
    if (isFooter(position)) {
      onBindFooterViewHolder((F) holder, section);
      return;
    }

    // This must be a item we're binding
    onBindItemViewHolder((VH) holder, section, relPosition);
  }

  @Override public int getItemViewType(int position) {

    // Some LayoutManager types may call this method before the adapter
    // has been attached, so the positions map may not exist yet.
    if (sectionIndexes == null) {
      refresh();
    }

    int section = sectionIndexes[position];
    int relPosition = itemIndexes[position];

    // Is this a header position?
    if (isHeader(position)) {
      return getHeaderViewType(section);
    }

    // Is this a footer position?
    if (isFooter(position)) {
      return getFooterViewType(section);
    }

    // Otherwise resolve the type manually for this item
    return getSectionItemViewType(section, relPosition);
  }

  /**
   * Builds the maps on first use. position must be below getItemCount, or the array access throws.
   */
  public boolean isHeader(int position) {

    if (isHeaderPosition == null) {
      refresh();
    }

    return isHeaderPosition[position];
  }

  /**
   * Same lazy build and bounds rule as isHeader.
   */
  public boolean isFooter(int position) {

    if (isFooterPosition == null) {
      refresh();
    }

    return isFooterPosition[position];
  }

  /* endregion */

  /* Region: Base class method overrides */

  /**
   * This must return the number of sections you need to display with this adapter.
   *
   * @return The number of logical sections managed by this adapter.
   */
  protected abstract int getSectionCount();

  /**
   * This must return the number of items (data elements) in a specified section. This works like
   * {@link #getItemCount()} but is scoped to a single section.
   */
  protected abstract int getSectionItemCount(int section);

  /**
   * This tells if a section has a footer to show or not. If you want to display one for this section return
   * <code>true</code> - otherwise return <code>false</code>.
   *
   * @param section index of the section for which you must return
   * @return <code>true</code> if this section displays a footer - otherwise <code>false</code>.
   */
  protected abstract boolean sectionHasFooter(int section);

  /**
   * This tells which item view type is used by a particular element for a specified section. This works like
   * {@link #getItemViewType(int)} but is scoped to a single section. By default this method returns
   * {@value #TYPE_ITEM} for all items of all sections.
   */
  protected int getSectionItemViewType(int section, int position) {
    return TYPE_ITEM;
  }

  /**
   * This returns the header view type for a specified section. By default {@value #TYPE_HEADER} is used for all
   * section headers.
   */
  protected int getHeaderViewType(int section) {
    return TYPE_HEADER;
  }

  /**
   * This method must create and return the view holder for your header view. The return type is a template type which
   * you must define in your subclass.
   */
  protected abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);

  /**
   * This must bind the view holder for a header in a specified section.
   */
  protected abstract void onBindHeaderViewHolder(H holder, int section);

  /**
   * This must bind the view holder for a footer in a specified section.
   */
  protected abstract void onBindFooterViewHolder(F holder, int section);

  /**
   * This returns the footer view type for a specified section. By default {@value #TYPE_FOOTER} is used for all
   * section footers.
   */
  protected int getFooterViewType(int section) {
    return TYPE_FOOTER;
  }

  /**
   * This method must create and return the view holder for your footer view. The return type is a template type which
   * you must define in your subclass.
   */
  protected abstract F onCreateFooterViewHolder(ViewGroup parent, int viewType);

  /**
   * This must bind the view holder for an item in a specified section.
   */
  protected abstract void onBindItemViewHolder(VH holder, int section, int position);

  /**
   * This must create and return the view holder for your item view. The given view type is the type of your item for
   * the specified position.
   */
  protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

  /* endregion */

  /* Region: Helper methods */

  /**
   * Helper that lets you find out if a particular view type is a header view type.
   *
   * @param viewType The view type to check.
   * @return <code>true</code> if the view type is a header view type - otherwise <code>false</code>.
   */
  protected boolean isHeaderType(int viewType) {
    // Matches only the default header constant. A subclass returning other header types from
    // getHeaderViewType must also override this, or onCreateViewHolder treats those types as
    // items.
    return viewType == TYPE_HEADER;
  }

  /**
   * Helper that lets you find out if a particular view type is a footer view type.
   *
   * @param viewType The view type to check.
   * @return <code>true</code> if the view type is a footer view type - otherwise <code>false</code>.
   */
  protected boolean isFooterType(int viewType) {
    // Likewise, custom footer types from getFooterViewType need this overridden, or they are
    // created as items.
    return viewType == TYPE_FOOTER;
  }

  /**
   * Our observer receives information whenever the data structure in an adapter has changed. Any change triggers a
   * complete recompute of the positions map of this adapter.
   */
  class SectionDataObserver extends RecyclerView.AdapterDataObserver {

    @Override public void onChanged() {
      refresh();
    }

    @Override public void onItemRangeChanged(int positionStart, int itemCount) {
      refresh();
    }

    @Override public void onItemRangeInserted(int positionStart, int itemCount) {
      refresh();
    }

    @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
      refresh();
    }

    @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      refresh();
    }

  }

  /* endregion */

}
