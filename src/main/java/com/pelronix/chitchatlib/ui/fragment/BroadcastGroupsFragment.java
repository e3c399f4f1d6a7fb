/*
 * First step of sending a broadcast. It lists the broadcast groups passed in as arguments, each
 * with a checkbox, and on Next collects the type IDs of the checked groups. If the user has
 * exactly one active store, it goes straight to composing the message with that store as the
 * target; otherwise it moves on to store selection. The selection is stored on each group object,
 * so the list rows and the Next handler share it.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.entity.EOChatGroup;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class BroadcastGroupsFragment extends ERSFragment
{
    private ArrayList<EOChatGroup> broadCastGroups;
    private FNButton nextButton;

    @Override
    protected void getArgs()
    {
        // Read from the fragment arguments.
        broadCastGroups = getParcelableArrayList("broadCastGroups");
    }

    @Override
    protected int fragmentLayout()
    {
        return R.layout.fragment_broad_cast_group;
    }

    @Override
    protected void loadView()
    {
        // Only the submit button is used, relabelled Next.
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        nextButton = findViewById(R.id.submitButton);
        nextButton.setText(R.string.next);
    }

    @Override
    protected void dataToView()
    {
        // With no groups the list is left unloaded.
        if (isEmpty(broadCastGroups))
        {
            return;
        }

        loadAltaListView(R.layout.create_broad_cast_row, broadCastGroups, false, false);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    protected void setClickListeners()
    {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void execute(View pView)
    {
        if (pView.getId() == R.id.submitButton)
        {
            // Type IDs of the checked groups, in list order, sent on as broadcastTo.
            ArrayList<String> broadcastTo = new ArrayList<>();
            boolean anySelectedItem = false;
            for (EOChatGroup chatGroup : broadCastGroups)
            {
                if (chatGroup.isSelected())
                {
                    broadcastTo.add(chatGroup.typeID);
                    anySelectedItem = true;
                }
            }

            if (anySelectedItem)
            {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("broadcastTo",  broadcastTo);
                // With one active store, the store choice is skipped and that store's key becomes
                // the only siteTo entry.
                if(currentUser().activeStores().size() == 1)
                {
                    // A bundle takes a primitive long array, so the boxed key is unboxed.
                    bundle.putLongArray("siteTo", ArrayUtils.toPrimitive(new Long[]{currentUser().activeStores().get(0).primaryKey}));
                    bundle.putString("headerTxt", getString(R.string.compose_msg));
                    updateFragment(new BroadcastMsgFragment(), bundle);
                }
                else
                {
                    // siteTo is not set here; the store screen receives only broadcastTo and the
                    // header text.
                    bundle.putString("headerTxt", getString(R.string.choose_store));
                    updateFragment(new BroadcastStoresFragment(), bundle);
                }
            }
            else
            {
                // Nothing is checked, so the user stays on this screen and sees an error.
                showErrorIndicator(R.string.no_group_selected);
            }
        }
    }

    @Override
    public int getListViewResId()
    {
        return R.id.user_list;
    }

    /**
     * Binds one group row: image, name, and a checkbox that reflects and toggles the group's
     * selection.
     */
    @Override
    public void createRow(View pView, Object pObject, final int pScrollPosition)
    {
        final EOChatGroup eoChatGroup = (EOChatGroup) pObject;
        ((FNUserImage) pView.findViewById(R.id.empImg)).setURL(eoChatGroup.imageUrl(), eoChatGroup.imageText(), eoChatGroup.getDefaultIcon());
        ((FNTextView) pView.findViewById(R.id.username_textView1)).setText(eoChatGroup.name);
        FNCheckBox mSelected = pView.findViewById(R.id.checkbox);
        mSelected.setVisibility(View.VISIBLE);
        mSelected.setChecked(eoChatGroup.isSelected());
        mSelected.setOnClickListener(new FNOnClickListener()
        {
            @Override
            public void execute(View pView)
            {
                // Flips the flag on the group itself, then refreshes the list so the checkbox is
                // redrawn from it.
                eoChatGroup.setSelected(!eoChatGroup.isSelectedUser);
                notifyListItemDateSetChanged();
            }
        });
    }

    @Override
    public boolean reloadBackScreen(Intent data, Integer requestCode)
    {
        return true;
    }
}
