/*
 * Edits a chart series as a grid. onCreate builds a header of the value-list names and one Row per
 * point through addRow, inside vertical and horizontal scroll views. Each row lives both in
 * rowList, which apply reads in order, and as a view under rows; Add and Delete change both
 * together. OK runs apply, which writes row i onto point i, appends extra rows as new points,
 * deletes surplus points, then sorts and repaints.
 */
package android.lorvidex.talverex.com.androiddemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talverex.lorvidex.drawing.Color;
import com.talverex.lorvidex.styles.Series;
import com.talverex.lorvidex.styles.ValueList;

import java.util.ArrayList;
import java.util.List;

/**
 * Data editor: one editable row per point of the series (its text, each of its value lists and
 * its colour). OK writes the rows back into the series and repaints the chart; Cancel drops them.
 */
public class DataDialog extends Dialog {

    private final Series series;
    private LinearLayout rows;
    /**
     * Rows in display order. apply maps the i-th entry to point i, so deleting a row shifts the
     * later rows onto earlier points.
     */
    private final List<Row> rowList = new ArrayList<>();

    /** The widgets of one point. */
    private class Row {
        EditText text;
        /**
         * One field per value list, in the order of series.getValuesLists(), so values[t] belongs
         * to list t.
         */
        EditText[] values;
        Color color;
        LinearLayout layout;
    }

    public DataDialog(Context context, Series series) {
        super(context);
        this.series = series;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Data editor");
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setPadding(16, 16, 16, 16);

        // With no series there is nothing to edit, so only a message is shown, with no buttons;
        // apply can therefore never run on a null series.
        if (series == null) {
            TextView none = new TextView(getContext());
            none.setText("This chart has no series.");
            main.addView(none);
            setContentView(main);
            return;
        }

        LinearLayout header = new LinearLayout(getContext());
        header.addView(cell(new TextView(getContext()), "Text"));
        for (ValueList list : series.getValuesLists()) {
            header.addView(cell(new TextView(getContext()), list.getName()));
        }
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addView(header);
        for (int i = 0; i < series.getCount(); i++) {
            addRow(i);
        }
        ScrollView scroll = new ScrollView(getContext());
        HorizontalScrollView hScroll = new HorizontalScrollView(getContext());
        hScroll.addView(rows);
        scroll.addView(hScroll);
        // Height 0 with weight 1 lets the scroll area take the space left above the buttons, which
        // keeps the buttons visible however many rows there are.
        main.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(getContext());
        Button add = new Button(getContext());
        add.setText("Add");
        add.setOnClickListener(v -> addRow(-1));
        Button ok = new Button(getContext());
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            apply();
            dismiss();
        });
        Button cancel = new Button(getContext());
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> cancel());
        buttons.addView(add);
        buttons.addView(ok);
        buttons.addView(cancel);
        main.addView(buttons);
        setContentView(main);
    }

    private <T extends TextView> T cell(T view, String text) {
        view.setText(text);
        view.setMinWidth(180);
        return view;
    }

    /** Adds the row of point index, or an empty row for a new point when index is -1. */
    private void addRow(int index) {
        final Row row = new Row();
        row.layout = new LinearLayout(getContext());
        row.text = cell(new EditText(getContext()), index < 0 ? "" : series.getLabels().getString(index));
        row.layout.addView(row.text);
        List<ValueList> lists = series.getValuesLists();
        row.values = new EditText[lists.size()];
        for (int t = 0; t < lists.size(); t++) {
            String value = index < 0 ? "0" : String.valueOf(lists.get(t).getValue(index));
            row.values[t] = cell(new EditText(getContext()), value);
            row.values[t].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
            row.layout.addView(row.values[t]);
        }
        // A new row takes the series' colour; an existing row takes its point's own colour.
        row.color = index < 0 ? series.getColor() : series.getValueColor(index);
        // The colour button sits at index values.length + 1 of row.layout, after the text and
        // value fields. pickColor relies on that position to replace it.
        row.layout.addView(colorButton(row));
        Button delete = new Button(getContext());
        delete.setText("Delete");
        // Delete only drops the row from the views and from rowList; the series itself changes
        // only when OK runs apply.
        delete.setOnClickListener(v -> {
            rowList.remove(row);
            rows.removeView(row.layout);
        });
        row.layout.addView(delete);
        rowList.add(row);
        rows.addView(row.layout);
    }

    private View colorButton(final Row row) {
        final ButtonColor button = new ButtonColor(getContext(), row.color, null);
        button.setOnClickListener(v -> pickColor(row));
        return button;
    }

    /** A choice among the chart's palette colours; the row's colour button shows the choice. */
    private void pickColor(final Row row) {
        final Dialog picker = new Dialog(getContext());
        picker.setTitle("Color");
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Offers the first 12 default colours of the chart's graphics. Without graphics, every
        // choice is the row's current colour.
        for (int i = 0; i < 12; i++) {
            final Color color = series.getChart().getGraphics3D() == null ? row.color
                    : series.getChart().getGraphics3D().getDefaultColor(i);
            ButtonColor choice = new ButtonColor(getContext(), color, null);
            choice.setOnClickListener(v -> {
                row.color = color;
                int at = row.values.length + 1; // after the text and the values
                // The button is rebuilt rather than recoloured: the old one at that index is
                // removed, and a new one made from row.color is inserted in its place.
                row.layout.removeViewAt(at);
                row.layout.addView(colorButton(row), at);
                picker.dismiss();
            });
            list.addView(choice);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        picker.setContentView(scroll);
        picker.show();
    }

    /**
     * Empty or non-numeric input counts as 0. For example, " 2.5 " is trimmed and gives 2.5, and
     * "abc" gives 0.
     */
    private static double parse(EditText edit) {
        try {
            return Double.parseDouble(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Writes the rows into the series: edits, then new points, then fewer points deleted; the
     * points then take the order of the list that orders them, as series.add keeps it.
     */
    private void apply() {
        List<ValueList> lists = series.getValuesLists();
        for (int i = 0; i < rowList.size(); i++) {
            Row row = rowList.get(i);
            // Rows within the current count overwrite point i. Each further row is appended with
            // series.add, using the first value list as x and the second (or the first again when
            // there is only one) as y. Every list is then written at the returned index.
            int at = i < series.getCount() ? i
                    : series.add(parse(row.values[0]), parse(row.values[lists.size() > 1 ? 1 : 0]), "", row.color);
            for (int t = 0; t < lists.size(); t++) {
                lists.get(t).setValue(at, parse(row.values[t]));
            }
            series.getLabels().setString(at, row.text.getText().toString());
            series.getColors().setColor(at, row.color);
        }
        // Rows deleted in the dialog leave surplus points at the end. For example, 10 points and 8
        // rows delete 2 points starting at index 8.
        if (series.getCount() > rowList.size()) {
            series.delete(rowList.size(), series.getCount() - rowList.size());
        }
        series.getNotMandatory().sort();
        series.repaint();
    }
}
