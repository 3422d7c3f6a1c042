/*
 * Holds an ordered list of item descriptors and turns each one into a freshly inflated row view.
 * Each viewMakerView stores a layout resource, string fields, an optional Spannable and listeners.
 * getView inflates that layout and fills its children according to which layout it is, so the
 * fields and listeners an item needs depend on its layout.
 */
package it.miverix.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.miverix.superscommesseresults.R;

import java.util.ArrayList;
import java.util.HashMap;

public class pronosticiViewMaker {
    private ArrayList views;

    public pronosticiViewMaker() {
        views = new ArrayList<viewMakerView>();
    }

    /**
     * Only shrinks the list's spare capacity; the items and their order stay.
     */
    public void Truncate() {
        views.trimToSize();
    }

    public void addItem(viewMakerView item) {
        views.add(item);
    }

    public int getSize() {
        return views.size();
    }

    /**
     * position must lie in 0..getSize()-1. Each call inflates a new view, and nothing is recycled.
     */
    public View getView(int position, LayoutInflater inflater, ImageLoader imageLoader) {
        viewMakerView mV = (viewMakerView) views.get(position);
        return mV.getView(inflater, imageLoader);
    }

    public class viewMakerView {

        // layout resource inflated for this item
        int thisViewId;

        HashMap fieldsMap;
        Spannable spannableExtra;

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        View.OnClickListener onClickListener;

        public viewMakerView(int viewid) {
            thisViewId = 0;
            this.thisViewId = viewid;
            this.fieldsMap = new HashMap<String, String>();
        }

        public void addField(String name, String value) {
            fieldsMap.put(name, value);
        }

        /**
         * Toggles a field holding "1" or "0" and leaves any other value as it is. The field must
         * have been added first: a missing one yields null, and equals then throws.
         */
        public void flipBooleanField(String field_name) {
            String current = (String) fieldsMap.get(field_name);
            if (current.equals("1")) {
                fieldsMap.remove(field_name);
                fieldsMap.put(field_name, "0");
            } else if (current.equals("0")) {
                fieldsMap.remove(field_name);
                fieldsMap.put(field_name, "1");
            }
        }

        public View getView(LayoutInflater inflater, ImageLoader imageLoader) {
            View view = inflater.inflate(thisViewId, null);
            // Layouts not listed here come back inflated but unfilled, and fields absent from the
            // map are passed on as null.
            switch (thisViewId) {
                case R.layout.list_item_rankfragment:
                    // The link movement method makes clickable spans in spannableExtra respond to
                    // taps.
                    TextView tv = (TextView) view.findViewById(R.string.miaschedina_title);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) view.findViewById(R.string.miaschedina_title)).setText(spannableExtra);
                    ((TextView) view.findViewById(R.string.miaschedina_sistematxtNn)).setText((String) this.fieldsMap.get("title"));
                    break;

                case R.layout.list_item_pronosingle_header:
                    ((TextView) view.findViewById(R.string.miaschedina_sistematxtN)).setText(spannableExtra);
                    view.setOnClickListener(onClickListener);
                    break;

                case R.layout.list_item_pronosingle_footer:
                    ((CheckBox) view.findViewById(R.string.miaschedina_sistematxt3n)).setOnCheckedChangeListener(onCheckedChangeListener);
                    break;

                case R.layout.list_item_risultati_detail0_team1:
                    ((TextView) view.findViewById(R.string.multireg_bkmslistfrag_ownedBkm)).setText((String) this.fieldsMap.get("bkm"));
                    view.setOnClickListener(onClickListener);
                    break;

                // The image is loaded through ImageLoader from the URL in the image field, and
                // only the price view takes the click listener, not the whole row.
                case R.layout.list_item_risultati_detail0_panchina:
                    String iconUrl = (String) fieldsMap.get("image");
                    imageLoader.DisplayImage(iconUrl, (ImageView) view.findViewById(R.string.miaschedina_vincita));
                    ((TextView) view.findViewById(R.string.multireg_bkmslistfrag_bkmdialog_condizioni)).setText((String) fieldsMap.get("name"));
                    ((TextView) view.findViewById(R.string.multireg_bkmslistfrag_bonuslabel)).setText((String) fieldsMap.get("note"));
                    ((TextView) view.findViewById(R.string.miaschedina_vincita_sistema)).setText((String) fieldsMap.get("price"));
                    view.findViewById(R.string.miaschedina_vincita_sistema).setOnClickListener(onClickListener);
                    break;

                case R.layout.list_item_risultati_detail0_team2:
                    ((TextView) view.findViewById(R.string.miaschedina_sistematxtNn)).setText((String) this.fieldsMap.get("title"));
                    ((TextView) view.findViewById(R.string.multireg_completedfrag_msg1)).setText((String) this.fieldsMap.get("date"));
                    break;
            }

            return view;
        }

        /**
         * Kept until getView runs; only the footer layout uses this listener.
         */
        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener ocl) {
            this.onCheckedChangeListener = ocl;
        }

        /**
         * Used by the header, team1 and panchina layouts.
         */
        public void setOnClickListener(View.OnClickListener ocl) {
            this.onClickListener = ocl;
        }

        public void setSpannableExtra(Spannable spn) {
            this.spannableExtra = spn;
        }
    }
}
