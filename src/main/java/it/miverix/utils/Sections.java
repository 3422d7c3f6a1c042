/*
 * Numbers the main app sections from 0 to 4 and maps each number to its label string resource.
 */
package it.miverix.utils;

import it.miverix.superscommesseresults.R;

public class Sections {
    public static final int id_notizie = 0;
    public static final int id_pronostici = 1;
    public static final int id_scommesse = 2;
    public static final int id_risultati = 3;
    public static final int id_schedine = 4;

    /**
     * Returns a fresh array on each call, with pronostici ahead of notizie, so this order differs
     * from the numeric ids.
     */
    public static int[] getSecionsIds() {
        return new int[]{id_pronostici, id_notizie, id_scommesse, id_risultati, id_schedine};
    }

    public static int getSectionLabelResource(int id) {
        // Unknown ids fall back to the app name string.
        int stringRes = R.string.app_name;
        switch (id) {
            case id_notizie:
                stringRes = R.string.pagerMain_label0;
                break;
            case id_pronostici:
                stringRes = R.string.pagerMain_label1;
                break;
            case id_scommesse:
                stringRes = R.string.pagerMain_label2;
                break;
            case id_risultati:
                stringRes = R.string.pagerMain_label3;
                break;
            case id_schedine:
                stringRes = R.string.pagerMain_label4;
                break;
        }
        return stringRes;
    }
}
