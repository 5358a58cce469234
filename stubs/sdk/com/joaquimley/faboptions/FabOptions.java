// Stand-in for FabOptions (com.joaquimley.faboptions, not served): one button per item of the menu
// given to setButtonsMenu, with the item's id and icon, whose clicks go to the listener given to
// setOnClickListener.
package com.joaquimley.faboptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class FabOptions extends LinearLayout {
    private OnClickListener listener;

    public FabOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonsMenu(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ImageButton button = new ImageButton(getContext());
            button.setId(item.getItemId());
            button.setImageDrawable(item.getIcon());
            button.setContentDescription(item.getTitle());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onClick(view);
                }
            });
            addView(button);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }
}
