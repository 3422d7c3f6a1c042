/*
 * Shows a floating letter badge over a list while it scrolls, taking the letter from the first
 * character of one field of each row. makeIndexedListFromData precomputes one letter per row and
 * installs a scroll listener. When the list scrolls past a start offset, the listener finds the
 * container chosen by wheretoadd and either adds a FlaggyListLabel to it or updates the one
 * already there. The label hides itself about a second after each draw, and becameVisibleInPager
 * sets a flag the listener reads to skip one scroll callback.
 */
package it.miverix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.superscommesseresults.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FlaggySherlockListFragment extends SherlockListFragment {
    /**
     * Set by becameVisibleInPager and cleared by the next onScroll, which then does nothing else,
     * so exactly one scroll event passes without a badge.
     */
    private boolean isBecomingVisible = false;

    public void becameVisibleInPager() {
        isBecomingVisible = true;
    }

    /**
     * Call only once the list view exists, since it calls getListView; every row must hold a
     * non-empty string under field_name, or charAt(0) throws. letters is indexed like the rows, so
     * firstVisibleItem picks its row's letter directly.
     */
    public void makeIndexedListFromData(ArrayList<HashMap<String, String>> values, String field_name, final int wheretoadd, final int screen_width) {
        final ArrayList<String> letters = new ArrayList<String>();
        int firstletter = 0;
        boolean stillonfirstletter = true;
        int offset = 0;
        // offset becomes the first index whose letter sorts below the first row's letter, and
        // stays 0 if none does. Example: rows starting M, N, A, B give firstletter 'M'; at i = 2
        // 'A' < 'M', so offset = 2.
        for (int i = 0; i < values.size(); i++) {
            char let = values.get(i).get(field_name).charAt(0);
            if (i == 0)
                firstletter = let;
            else if (let < firstletter && stillonfirstletter) {
                offset = i;
                stillonfirstletter = false;
            }
            letters.add(String.valueOf(let));
        }
        final int start_offset = offset;

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (isBecomingVisible) isBecomingVisible = false;
                else {
                    // Strictly greater, so the row at start_offset never shows a badge; with
                    // offset 0, any scroll off the top row does.
                    if (firstVisibleItem > start_offset) {
                        View container = null;
                        // Any other wheretoadd leaves container null, so nothing is shown.
                        switch (wheretoadd) {
                            case 1:
                                container = getActivity().findViewById(R.id.fragment1);
                                break;
                            case 2:
                                container = getActivity().findViewById(R.id.fragment2);
                                break;
                            case 3:
                                container = getActivity().findViewById(R.id.fragment3);
                                break;
                        }
                        if (container != null) {
                            // The fixed id lets later scrolls find and reuse this label instead of
                            // stacking new ones.
                            final View existingLabel = container.findViewById(R.id.flaggyscherlocklistfragment_over_id);
                            if (existingLabel == null) {
                                Bitmap result = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(result);
                                FlaggyListLabel label = new FlaggyListLabel(getActivity(), letters.get(firstVisibleItem), screen_width);
                                label.draw(canvas);
                                label.setLayoutParams(new ViewGroup.LayoutParams(screen_width, (screen_width / 3)));
                                label.setId(R.id.flaggyscherlocklistfragment_over_id);
                                ((RelativeLayout) container).addView(label);
                            } else {
                                ((FlaggyListLabel) existingLabel).changeLabel(letters.get(firstVisibleItem));
                            }
                        }
                    }
                }
            }
        });
    }

    private class FlaggyListLabel extends View {
        String letter;
        int rect_x;
        int rect_y;
        int screen_dec;
        boolean istobedrawn = false;
        Paint text;
        Paint bg;
        int screenwidth;
        RectF rect;

        /**
         * All sizes derive from the width. Example: width 720 gives rect_x 360, rect_y 48,
         * screen_dec 96 and text size 144, so the square spans x 264..456 and y 48..240, and the
         * text baseline sits at y 192.
         */
        public FlaggyListLabel(Context mContext, String ltr, int width) {
            super(mContext);
            this.letter = ltr;
            this.istobedrawn = true;
            this.screenwidth = width;
            this.rect_x = width / 2;
            this.rect_y = width / 15;
            this.screen_dec = rect_y * 2;

            text = new Paint();
            text.setColor(Color.WHITE);
            text.setStyle(Paint.Style.FILL);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(rect_y + screen_dec);

            bg = new Paint();
            bg.setColor(mContext.getResources().getColor(R.color.SUPERSORANGE));
            bg.setStyle(Paint.Style.FILL);
            bg.setAlpha(180);

            rect = new RectF(rect_x - screen_dec, rect_y, rect_x + screen_dec, rect_y + (screen_dec * 2));
        }

        /**
         * While shown, an unchanged letter causes no redraw, so the hide timer from the last draw
         * keeps running; a hidden label is shown again with the new letter.
         */
        public void changeLabel(String label) {
            if (istobedrawn) {
                if (!letter.equals(label)) {
                    letter = label;
                    invalidate();
                }
            } else {
                istobedrawn = true;
                letter = label;
                invalidate();
            }
        }

        /**
         * Clears the flag and redraws, so the next onDraw paints nothing and schedules no further
         * hide.
         */
        private void suicide() {
            this.istobedrawn = false;
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (istobedrawn) {
                canvas.drawColor(android.graphics.Color.TRANSPARENT);
                canvas.drawRoundRect(rect, rect_y, rect_y, bg);
                canvas.drawText(letter, this.rect_x, (screen_dec * 2), text);
                // Each visible draw posts its own one-second hide, so the badge stays up only
                // while redraws keep coming.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suicide();
                    }
                }, 1000);
            }
        }
    }
}
