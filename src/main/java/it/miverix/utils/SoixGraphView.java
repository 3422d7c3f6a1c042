/*
 * Draws a line chart of numeric values, with rotated labels along the bottom and a column of value
 * steps on the left. Callers set labels and values, may change padding and text sizes, and then
 * call makeMeasurements, which computes every coordinate and builds the two paths. onDraw only
 * paints what makeMeasurements stored, and draws nothing before the first call. Sizes come from
 * the width and height passed to the constructor, not from the view's measured size.
 */
package it.miverix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

public class SoixGraphView extends View {
    private int graph_graph_endX;
    private int graph_graph_endY;
    private int graph_graph_height;
    private int graph_graph_startX;
    private int graph_graph_startY;
    private int graph_graph_width;
    private int graph_labels_startY;
    private int graph_padding_px;
    private int graph_values_centerX;
    private int graph_values_endX;
    private int graph_values_endY;
    private int graph_values_startX;
    private int graph_values_startY;
    private int graph_padding_perc = 5;
    private int graph_label_maxWidth = 0;
    private int graph_value_maxWidth = 0;
    private boolean madeMeasurements = false;
    private int orientation = 0;
    /**
     * values must hold Double objects and labels String objects, because makeMeasurements casts
     * them.
     */
    ArrayList values;
    ArrayList xs;
    ArrayList labels;
    ArrayList stringedValues;
    Context ctx;
    int labels_textSize = 20;
    int values_textSize = 30;
    double valuesmax = -1;
    double valuesmin = -1;

    Paint graphLinesPaint;
    Paint graphValuesTextPaint;
    Paint graphLabelsTextPaint;
    Paint graphGoingPaint;
    Path graphLines_Path;
    Path graph_Path;

    int h = 100;
    int w = 100;

    int graphleftOffSet;
    int graphtopOffSet;
    int graphwidth;
    int graphheight;

    public static int VALUES_ORIENTATION_HORIZONTAL = 2;
    public static int VALUES_ORIENTATION_VERTICAL = 1;

    public SoixGraphView(Context context, int width, int height) {
        super(context);
        this.ctx = context;
        this.w = width;
        this.h = height;

        this.graphLinesPaint = new Paint();
        graphLinesPaint.setARGB(255, 200, 200, 200);
        graphLinesPaint.setStrokeWidth(4);
        graphLinesPaint.setStyle(Paint.Style.STROKE);

        this.graphGoingPaint = new Paint();
        graphGoingPaint.setARGB(255, 108, 182, 255);
        graphGoingPaint.setStrokeWidth(5);
        graphGoingPaint.setStyle(Paint.Style.STROKE);

        this.graphValuesTextPaint = new Paint();
        graphValuesTextPaint.setARGB(255, 48, 15, 137);
        graphValuesTextPaint.setTextAlign(Paint.Align.CENTER);
        graphValuesTextPaint.setTextSize(values_textSize);
        graphValuesTextPaint.setStrokeWidth(2);

        this.graphLabelsTextPaint = new Paint();
        graphLabelsTextPaint.setARGB(255, 48, 15, 137);
        graphLabelsTextPaint.setTextAlign(Paint.Align.RIGHT);
        graphLabelsTextPaint.setTextSize(labels_textSize);
        graphLabelsTextPaint.setStrokeWidth(2);
    }

    /**
     * Run this after setLabels and setValues, and again after any setter, since onDraw reuses the
     * stored coordinates and paths.
     */
    public void makeMeasurements() {
        // measured anew, so texts made smaller or changed since the last call count as they are now
        graph_label_maxWidth = 0;
        graph_value_maxWidth = 0;
        int labelsize = labels.size();
        for (int x = 0; x < labelsize; x++) {
            if (graph_label_maxWidth < graphLabelsTextPaint.measureText((String) labels.get(x))) {
                graph_label_maxWidth = (int) graphLabelsTextPaint.measureText((String) labels.get(x));
            }
        }

        /**
         *
         * horizontal
         *
         */
        this.graph_padding_px = (w / 100) * graph_padding_perc;
        // Padding is integer math: w 720 at 5 percent gives 7 * 5 = 35 px. Labels are drawn
        // rotated, so the bottom band is as tall as the widest label: h 600 with a widest label of
        // 80 puts the plot between y 35 and 450, and the labels start at 485.
        this.graph_values_startY = this.graph_padding_px;
        this.graph_values_endY = h - (graph_padding_px * 2) - graph_label_maxWidth;
        this.graph_labels_startY = (h - graph_padding_px - graph_label_maxWidth);

        this.graph_graph_startY = graph_padding_px;
        this.graph_graph_endY = h - (graph_padding_px * 2) - graph_label_maxWidth;
        graph_graph_height = graph_graph_endY - graph_graph_startY;


        /**
         *
         * vertical
         *
         */
        stringedValues = new ArrayList();
        for (int a = 0; a < values.size(); a++) {
            if (a == 0) {
                valuesmax = (Double) values.get(a);
                valuesmin = (Double) values.get(a);
            } else {
                if (valuesmax < (Double) values.get(a)) {
                    valuesmax = (Double) values.get(a);
                }
                if (valuesmin > (Double) values.get(a)) {
                    valuesmin = (Double) values.get(a);
                }
            }
        }
        float difference = 0;
        double lowest;
        // difference is never negative, and lowest ends up as the minimum value.
        if (valuesmax > valuesmin) {
            difference = (float) (valuesmax - valuesmin);
            lowest = valuesmin;
        } else {
            difference = (float) (valuesmin - valuesmax);
            lowest = valuesmax;
        }
        int maxvaluesdrawable = (int) (graph_graph_height / (1.5 * values_textSize));
        for (int a = maxvaluesdrawable; a >= 0; a--) {
            // Each step is cut to an int, so close values repeat: a range of 10.0 to 12.0 over 8
            // steps yields 12, 11, 11, 11, 11, 10, 10, 10, 10.
            int curval = (int) ((difference / maxvaluesdrawable) * a + lowest);
            String stepText = String.valueOf(curval);
            if (graph_value_maxWidth < graphValuesTextPaint.measureText(stepText)) {
                graph_value_maxWidth = (int) graphValuesTextPaint.measureText(stepText);
            }
            stringedValues.add(stepText);
        }
        stringedValues.trimToSize();

        graph_values_centerX = (graph_padding_px + (graph_value_maxWidth / 2));
        graph_values_startX = graph_padding_px;
        graph_values_endX = graph_value_maxWidth + graph_padding_px;
        graph_graph_startX = (graph_padding_px * 2) + graph_value_maxWidth;
        graph_graph_endX = w - graph_padding_px;
        graph_graph_width = graph_graph_endX - graph_graph_startX;

        // Raises the label stride until the labels, at 1.5 text heights each, fit the plot width,
        // with a cap of 10. Example: 30 labels of size 20 in 600 px need 900 at stride 1 and 450
        // at stride 2, so every second label is kept.
        int h_sampling = 1;
        while (1.5 * (labels.size() / h_sampling) * labels_textSize > graph_graph_width && h_sampling < 10) {
            h_sampling++;
        }

        /**
         *
         * PATHS
         *
         */
        graph_Path = new Path();
        graphLines_Path = new Path();
        // k is pixels per value unit. y is subtracted from endY so that larger values sit higher.
        // Equal values have no difference to scale: they lie on the bottom line.
        float k = difference > 0 ? graph_graph_height / difference : 0;
        int vs = values.size();
        for (int a = 0; a < vs; a++) {
            // Integer spacing: a width of 800 with 5 values gives 200 px per step. A single value
            // stands at the start.
            int gx = graph_graph_startX + (vs > 1 ? (graph_graph_width / (vs - 1)) * a : 0);
            // Example: min 10, max 30 and height 400 give k = 20, so a value of 20 is drawn 200 px
            // above the bottom line.
            float gy = graph_graph_endY - (float) ((Double) values.get(a) - valuesmin) * k;
            graphLines_Path.moveTo(gx, gy);
            // Points at a kept-label index get a drop line reaching into the label band; the rest
            // stop at the bottom axis.
            if (a % h_sampling == 0) {
                graphLines_Path.lineTo(gx, graph_labels_startY);
            } else {
                graphLines_Path.lineTo(gx, graph_graph_endY);
            }
            if (a == 0) {
                graph_Path.moveTo(gx, gy);
            } else {
                graph_Path.lineTo(gx, gy);
            }
        }

        xs = new ArrayList();
        labelsize = labels.size();
        for (int a = 0; a < labelsize; a++) {
            if (a % h_sampling == 0) {
                // Labels use the same spacing as values, so each lines up with the value at its
                // index when both lists are the same length.
                int tx = graph_graph_startX + (labelsize > 1 ? (graph_graph_width / (labelsize - 1)) * a : 0);
                xs.add(new Pair(tx, (String) labels.get(a)));
            }
        }
        xs.trimToSize();
        madeMeasurements = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (madeMeasurements) {
            int labelCount = xs.size();
            for (int a = 0; a < labelCount; a++) {
                canvas.save();
                float ty = (graph_labels_startY);
                float tx = (Integer) ((Pair) xs.get(a)).first;
                // 300 degrees about the anchor turns the right-aligned text so it runs down and to
                // the left from its tick, into the band below the plot.
                canvas.rotate(300, tx, ty);
                canvas.drawText((String) ((Pair) xs.get(a)).second, tx, ty, graphLabelsTextPaint);
                canvas.restore();
            }
            int k = values_textSize / 3;
            int lineCount = stringedValues.size();
            for (int j = 0; j < lineCount; j++) {
                // Step lines are spaced evenly upward from the bottom, and the strings are read
                // back to front so the lowest value sits at the bottom; k lowers each baseline by
                // a third of the text size so it centres on its line.
                float unitaFettaY = graph_values_endY - ((graph_graph_height / (lineCount - 1)) * j);
                canvas.drawText(((String) stringedValues.get(lineCount - j - 1)), graph_values_centerX, (unitaFettaY + k), graphValuesTextPaint);
                canvas.drawLine(graph_values_endX + (graph_padding_px / 2), unitaFettaY, graph_graph_endX, unitaFettaY, graphLinesPaint);
            }
            canvas.drawPath(graph_Path, graphGoingPaint);
            canvas.drawPath(graphLines_Path, graphGoingPaint);
        } else {
            // Before makeMeasurements, only a stack trace is logged; no exception leaves onDraw.
            try {
                throw new Exception("makeMeasurementsNotCalled");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDraw(canvas);
    }

    public void setGraphPaddingPercentage(int gpp) {
        this.graph_padding_perc = gpp;
    }

    public void setLabels(ArrayList lss) {
        this.labels = lss;
    }

    /**
     * Converts dp to px with the vertical physical dpi over 160, so 12 dp at 320 dpi gives 24 px;
     * layout changes only at the next makeMeasurements.
     */
    public void setLabelsTextSizeDp(int lbls_sz_dp) {
        float density =
                this.getContext().getResources().getDisplayMetrics().ydpi;
        labels_textSize = Math.round(lbls_sz_dp * (density / 160));
        graphLabelsTextPaint.setTextSize(labels_textSize);
    }

    public void setOrientation(int o) {
        this.orientation = o;
    }

    public void setValues(ArrayList values) {
        this.values = values;
    }

    public void setValuesTextSizeDp(int vls_sz_dp) {
        float density =
                this.getContext().getResources().getDisplayMetrics().ydpi;
        values_textSize = Math.round(vls_sz_dp * (density / 160));
        graphValuesTextPaint.setTextSize(values_textSize);
    }
}
