/*
 * Inflates a form with row and column fields. Confirm reads both through parse, which maps
 * anything unusable to 0, and reports to the listener only when both are non-zero, then removes
 * the fragment through its parent FragmentManager. Cancel removes it without reporting.
 */
package com.zenletor.richeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenletor.richeditor.R;

/** Asks for a table's rows and columns (1..20 each) over the editor; closes itself when done. */
public class TableFragment extends Fragment {

    public interface OnTableListener {
        void onTableSelected(int rows, int columns);
    }

    private OnTableListener onTableListener;

    public void setOnTableListener(OnTableListener onTableListener) {
        this.onTableListener = onTableListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_table, container, false);
        final EditText etRows = view.findViewById(R.id.etTableRows);
        final EditText etColumns = view.findViewById(R.id.etTableColumns);
        view.findViewById(R.id.tvTableCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.findViewById(R.id.tvTableConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are parsed before either is checked, but rows are checked first, so
                // with both invalid the focus goes to the rows field.
                int rows = parse(etRows);
                int columns = parse(etColumns);
                if (rows == 0) {
                    etRows.requestFocus();
                    return;
                }
                if (columns == 0) {
                    etColumns.requestFocus();
                    return;
                }
                if (onTableListener != null) {
                    onTableListener.onTableSelected(rows, columns);
                }
                close();
            }
        });
        return view;
    }

    /** The number typed, or 0 when it is missing or outside 1..20. */
    private static int parse(EditText editText) {
        try {
            // The text is trimmed first, so " 5 " gives 5. "21", "0" and "-3" give 0, and so does
            // "abc" through the NumberFormatException below; the caller treats 0 as missing.
            int value = Integer.parseInt(editText.getText().toString().trim());
            return value >= 1 && value <= 20 ? value : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void close() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
