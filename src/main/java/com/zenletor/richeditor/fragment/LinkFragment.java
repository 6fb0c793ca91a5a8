/*
 * Inflates a two-field form. Cancel only removes the fragment. Confirm needs a non-blank address,
 * reports title and address to the listener, then removes the fragment through its parent
 * FragmentManager, so that manager must be the one that added it.
 */
package com.zenletor.richeditor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenletor.richeditor.R;

/** Asks for a link's text and address over the editor; closes itself when done. */
public class LinkFragment extends Fragment {

    public interface OnHyperlinkListener {
        void onLinkSelected(String title, String link);
    }

    private OnHyperlinkListener onHyperlinkListener;

    public void setOnHyperlinkListener(OnHyperlinkListener onHyperlinkListener) {
        this.onHyperlinkListener = onHyperlinkListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_hyperlink, container, false);
        final EditText etTitle = view.findViewById(R.id.etLinkTitle);
        final EditText etAddress = view.findViewById(R.id.etLinkAddress);
        view.findViewById(R.id.tvLinkCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.findViewById(R.id.tvLinkConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed, so one made only of spaces counts as empty and keeps the
                // form open with focus on that field.
                String link = etAddress.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    etAddress.requestFocus();
                    return;
                }
                // Without a text the address itself is shown.
                String title = etTitle.getText().toString().trim();
                // With no listener the input is discarded, but the form still closes.
                if (onHyperlinkListener != null) {
                    onHyperlinkListener.onLinkSelected(TextUtils.isEmpty(title) ? link : title, link);
                }
                close();
            }
        });
        return view;
    }

    private void close() {
        // commit() schedules the removal rather than running it at once.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
