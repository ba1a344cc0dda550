/*
 * Snap behaviour for a horizontal LinearLayoutManager that aligns an item's decorated start with
 * the list's padded start. findSnapView picks the snap item: the first visible item if at least
 * half of it still shows, otherwise the next. Once the last item is fully visible it returns null,
 * so the list rests at the end. findTargetSnapPosition turns fling velocity into a jump of whole
 * items, sized by the average child width and capped by how many items fit across the width.
 * createSnapScroller returns a SnapSmoothScroller, which calls calculateDistanceToFinalSnap back
 * through the stored recyclerView, so attachToRecyclerView must come first.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.listview;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class MySnapHelper extends SnapHelper {

    /**
     * Created on first use and then reused, whatever layout manager later calls pass in.
     */
    private OrientationHelper orientationHelper;

    /**
     * Package-private so SnapSmoothScroller can read the layout manager; set only by
     * attachToRecyclerView.
     */
    RecyclerView recyclerView;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // out[1] stays 0 because snapping only moves along x.
        int[] out = new int[2];
        if(layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = this.getOrientationHelper(layoutManager);
            // Example: decorated start at 40 px with 16 px start padding gives 24, scrolling the
            // item left until it meets the padding.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        } else {
            out[0] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = this.getOrientationHelper(layoutManager);
        if(layoutManager instanceof LinearLayoutManager) {
            int firstChild = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            // -1 means no item is laid out, so there is nothing to snap.
            if(firstChild == -1) {
                return null;
            } else if(((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return null;
            } else {
                View child = layoutManager.findViewByPosition(firstChild);
                // Example: a 200 px item whose end sits at 120 is at least half visible (120 >=
                // 100) and is chosen; with its end at 80 the next position is chosen.
                return helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0 ? child : layoutManager.findViewByPosition(firstChild + 1);
            }
        } else {
            return null;
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returning -1 (no position) leaves the fling to RecyclerView's normal handling.
        if(!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return -1;
        } else {
            int itemCount = layoutManager.getItemCount();
            if(itemCount == 0) {
                return -1;
            } else {
                View currentView = this.findSnapView(layoutManager);
                if(currentView == null) {
                    return -1;
                } else {
                    int currentPosition = layoutManager.getPosition(currentView);
                    if(currentPosition == -1) {
                        return -1;
                    } else {
                        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider)layoutManager;
                        // Used only for its sign below, to tell whether the layout runs in
                        // reverse.
                        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
                        if(vectorForEnd == null) {
                            return -1;
                        } else {
                            // at most one screen width of items per fling
                            int maxJump = layoutManager.getWidth() / this.getOrientationHelper(layoutManager).getDecoratedMeasurement(currentView);
                            int deltaJump;
                            if(layoutManager.canScrollHorizontally()) {
                                OrientationHelper helper = this.getOrientationHelper(layoutManager);
                                // Estimates fling distance from the horizontal velocity alone; y
                                // is passed as 0.
                                int[] distances = calculateScrollDistance(velocityX, 0);
                                View minPosView = null;
                                View maxPosView = null;
                                int minPos = Integer.MAX_VALUE;
                                int maxPos = Integer.MIN_VALUE;
                                int childCount = layoutManager.getChildCount();
                                float distancePerChild;
                                if(childCount == 0) {
                                    distancePerChild = -1.0F;
                                } else {
                                    // Finds the lowest and highest adapter positions among
                                    // attached children, skipping any without a position.
                                    for(int i = 0; i < childCount; i++) {
                                        View child = layoutManager.getChildAt(i);
                                        int pos = layoutManager.getPosition(child);
                                        if(pos == -1) {
                                            continue;
                                        }
                                        if(pos < minPos) {
                                            minPos = pos;
                                            minPosView = child;
                                        }
                                        if(pos > maxPos) {
                                            maxPos = pos;
                                            maxPosView = child;
                                        }
                                    }
                                    if(minPosView != null && maxPosView != null) {
                                        int start = Math.min(helper.getDecoratedStart(minPosView),
                                                helper.getDecoratedStart(maxPosView));
                                        int distance = Math.max(helper.getDecoratedEnd(minPosView),
                                                helper.getDecoratedEnd(maxPosView)) - start;
                                        if(distance == 0) {
                                            distancePerChild = -1.0F;
                                        } else {
                                            // Example: children for positions 3 to 6 spanning 0 to
                                            // 1200 px give 1200 / 4 = 300 px per item.
                                            distancePerChild = distance * 1.0F / (maxPos - minPos + 1);
                                        }
                                    } else {
                                        distancePerChild = -1.0F;
                                    }
                                }

                                // With no usable per-item width, the jump is 0 and the method
                                // returns -1.
                                if(distancePerChild <= 0.0F) {
                                    deltaJump = 0;
                                } else {
                                    int distance;
                                    if(Math.abs(distances[0]) > Math.abs(distances[1])) {
                                        distance = distances[0];
                                    } else {
                                        distance = distances[1];
                                    }
                                    // Rounds toward zero so partly covered items don't count.
                                    // Example: 900 / 300 gives 3; -650 / 300 = -2.17 becomes -2.
                                    if(distance > 0) {
                                        deltaJump = (int) Math.floor(distance / distancePerChild);
                                    } else {
                                        deltaJump = (int) Math.ceil(distance / distancePerChild);
                                    }
                                }

                                // Clamps the jump to plus or minus maxJump. Example: 1080 px width
                                // / 300 px items gives at most 3 items.
                                if(deltaJump > maxJump) {
                                    deltaJump = maxJump;
                                }
                                if(deltaJump < -maxJump) {
                                    deltaJump = -maxJump;
                                }
                                // In a reversed layout, positive scroll moves toward lower
                                // positions, so the jump flips sign.
                                if(vectorForEnd.x < 0.0F) {
                                    deltaJump = -deltaJump;
                                }
                            } else {
                                deltaJump = 0;
                            }

                            if(deltaJump == 0) {
                                return -1;
                            } else {
                                // Clamped into 0..itemCount-1 so a long fling near either end
                                // still lands on a real item.
                                int targetPos = currentPosition + deltaJump;
                                if(targetPos < 0) {
                                    targetPos = 0;
                                }

                                if(targetPos >= itemCount) {
                                    targetPos = itemCount - 1;
                                }

                                return targetPos;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Returns null when the manager cannot give scroll vectors; otherwise uses the stored
        // recyclerView's context, which needs attachToRecyclerView first.
        return !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) ? null : new SnapSmoothScroller(this,recyclerView.getContext());
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // Stored after super's attach so createSnapScroller and SnapSmoothScroller can reach the
        // RecyclerView.
        this.recyclerView = recyclerView;
    }

    private OrientationHelper getOrientationHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if(this.orientationHelper == null) {
            // Always a horizontal helper, matching the x-only distances above.
            this.orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.orientationHelper;
    }

}
