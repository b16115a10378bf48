/*
 * Dialog fragment that shows one block of text with a button that dismisses it. setContent works
 * before or after the view exists: it stores the text for initView to apply on creation, and it
 * also updates the TextView if that is already there. onCreate picks a no-title style. This is the
 * platform DialogFragment, so it is shown through the platform fragment manager.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;

public class WriteOffContentDialog extends DialogFragment{
    TextView text;
    String content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.writeoff_dialog, container, false);
        initView(view);
        return view;
    }
    private void initView(View view){
        text = (TextView)view.findViewById(R.id.content);
        text.setText(content);
        (view.findViewById(R.id.writeoff_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back also dismisses the dialog, not only the button.
        setCancelable(true);

    }
    /**
     * Returns this so the call can be chained with show.
     */
    public WriteOffContentDialog setContent(String content){
        if (text != null)text.setText(content);
        this.content = content;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.confirm_dialog);
    }
}
