/*
 * Lets the user pick chat groups and forward the chosen messages to them. The home-screen data and
 * the messages arrive as arguments, and only groups that are active, not blocked and not
 * chat-disabled are listed. Tapping a row toggles its selection, keeping selectedUserCount and
 * userDetailsArray in step and showing the send footer while anything is selected. Send posts
 * "forwardMessage" with the messages and the chosen groups, and success navigates to the message
 * menu.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.bean.BNEChatHomeScreen;
import com.pelronix.chitchatlib.entity.EOChatGroup;
import com.pelronix.chitchatlib.entity.EOChatMsg;

import java.util.ArrayList;

public class ForwardFragment extends ERSFragment {

    private LinearLayout footerLayout;
    private FNButton sendMsg;
    private BNEChatHomeScreen eoChatsGroup;
    /**
     * Number of selected rows; the footer shows only while it is above 0. It is reset on success
     * and when the view is destroyed.
     */
    private int selectedUserCount = 0;
    private ArrayList<EOChatMsg> selectedMsgsArray = new ArrayList<>();
    private ArrayList<EOChatGroup> userDetailsArray = new ArrayList<>();
    /**
     * Reused list that bneForwardGroupArray clears and refills on each call.
     */
    private ArrayList<Object> bneGroupArray = new ArrayList<>();

    @Override
    protected void getArgs() {
        eoChatsGroup = getParcelable("eoChatsGroup");
        selectedMsgsArray = getParcelableArrayList("eoChatMsgArray");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.forward_fragment;
    }

    @Override
    protected void loadView() {
        sendMsg = findViewById(R.id.submitButton);
        footerLayout = findViewById(R.id.footer_Layout);
    }

    @Override
    protected void dataToView() {
        if(isEmpty(eoChatsGroup))
            return;

        loadAltaListView(R.layout.forward_list_row, bneForwardGroupArray());
        setListViewDivider(android.R.color.transparent, 0);
        sendMsg.setText(R.string.send);
        notifyListItemDateSetChanged();
    }

    @Override
    protected void setClickListeners() {
        sendMsg.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // The cancel button is always hidden, and the footer follows the selection count.
        footerLayout.setVisibility(selectedUserCount > 0? View.VISIBLE: View.GONE);
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
    }

    /**
     * Overridden so every list load uses false for both extra flags and a transparent divider.
     */
    @Override
    public <T> void loadAltaListView(int rowLayoutId, ArrayList<T> dataArray) {
        super.loadAltaListView(rowLayoutId, dataArray, false, false);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    public String emptyPageText() {
        return FNStringUtil.getStringForID(R.string.no_comments);
    }

    @Override
    public int getListViewResId() {
        return R.id.usernameList;
    }

    @Override
    public void createRow(View view, Object data, int pos) {
        final EOChatGroup eoChatsGroups = (EOChatGroup) data;
        final ListItemViewHolder listItemViewHolder = getListItemViewHolder(view);
        listItemViewHolder.empImg.setURL(eoChatsGroups.imageUrl(), eoChatsGroups.imageText(), eoChatsGroups.getDefaultIcon());
        listItemViewHolder.managerImg.setVisibility((eoChatsGroups.isManager || eoChatsGroups.isAboveStoreUser)?View.VISIBLE:View.GONE);
        listItemViewHolder.managerImg.setImageDrawable(FNUIUtil.getDrawable(eoChatsGroups.isManager? R.drawable.manager : R.drawable.above_store_user));
        listItemViewHolder.userName.setText(eoChatsGroups.name);
        // With nothing counted as selected, any selection flag still set on the group is cleared,
        // so a fresh visit or a finished send starts with all rows unselected.
        if (selectedUserCount == 0)
            eoChatsGroups.setSelected(false);
        listItemViewHolder.selectIcon.setVisibility(eoChatsGroups.isSelected()?View.VISIBLE:View.GONE);
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // Toggling keeps the count and the list in step: selecting A and B gives 2 and [A,
                // B], then deselecting A gives 1 and [B], and the footer stays visible.
                eoChatsGroups.setSelected(!eoChatsGroups.isSelected());

                if(eoChatsGroups.isSelected()) {
                    selectedUserCount += 1;
                    listItemViewHolder.selectIcon.setVisibility(View.VISIBLE);
                    userDetailsArray.add(eoChatsGroups);
                }
                else
                {
                    selectedUserCount -= 1;
                    listItemViewHolder.selectIcon.setVisibility(View.GONE);
                    userDetailsArray.remove(eoChatsGroups);
                }
                footerLayout.setVisibility(selectedUserCount == 0? View.GONE: View.VISIBLE);
                notifyListItemDateSetChanged();
            }
        });
    }

    @Override
    public void execute(View view) {
        if(view.getId() == R.id.submitButton) {
            FNHttpRequest httpReq = ersApplication().initRequest("forwardMessage", view);
            httpReq.setAllowResetDevice(false);
            httpReq.addToObjectHash("emailID", ersApplication().emailID());
            // The header id goes in the query parameters, while the email, messages and chosen
            // groups go in the object body.
            httpReq.addToQueryParamHash("headerID", selectedObject().scuPK);
            httpReq.addToObjectHash("eoChatMsgArray", selectedMsgsArray);
            httpReq.addToObjectHash("userDetails", userDetailsArray);
            httpReq.setResultEntityType(EOChatGroup.class);
            startHttpWorker(this, httpReq);
        }
    }
    /**
     * Builds the list from the home-screen groups, skipping any that is chat-disabled, blocked or
     * inactive; with no home-screen data it returns an empty list.
     */
    private ArrayList<Object> bneForwardGroupArray() {
        bneGroupArray.clear();
        if (!isEmpty(eoChatsGroup)) {
            for (EOChatGroup group : eoChatsGroup.bneChatGroups) {
                if(group.isChatDisabled || group.isBlocked || !group.isActive)
                    continue;

                bneGroupArray.add(group);
            }
        }
        return bneGroupArray;
    }
    private class ListItemViewHolder {
        FNUserImage empImg;
        FNImageView selectIcon, managerImg;
        FNTextView userName;
    }
    /**
     * Caches the holder in the row's tag on first bind, so reused views skip the findViewById
     * lookups.
     */
    private ListItemViewHolder getListItemViewHolder(View view) {
        if (view.getTag() == null) {
            ListItemViewHolder listItemViewHolder = initListItems(view);
            view.setTag(listItemViewHolder);
            return listItemViewHolder;
        }
        return (ListItemViewHolder) view.getTag();
    }

    private ListItemViewHolder initListItems(View view) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.empImg = view.findViewById(R.id.empImg);
        listItemViewHolder.userName = view.findViewById(R.id.user_Name);
        listItemViewHolder.selectIcon = view.findViewById(R.id.selectIcon);
        listItemViewHolder.managerImg = view.findViewById(R.id.managerImg);
        return listItemViewHolder;
    }
    @Override
    public boolean onBackPressed() {
        // The back action is delegated to reloadBackScreen.
        return reloadBackScreen();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectedUserCount = 0;
        // Clears the selection so a recreated view starts with an empty footer and no chosen
        // groups.
        userDetailsArray.clear();
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse httpRes) {
        if("forwardMessage".equals(req.actionId()))
        {
            // Resets the count before leaving for the message menu, so the groups' selection flags
            // are cleared on the next bind.
            selectedUserCount = 0;
            FNApplicationHelper.application().getActivity().navigateToMenu("MENU_MESSAGE", true);
        }
    }
}
