/*
 * Shows a chat home screen. It fetches a summary with the "homeScreenChats" request, lists its
 * chat groups as rows, and sends taps to the chat, inbox, broadcast or invite screens. The
 * response handler stores the result in bneChatHomeScreen, which dataToView, setAccessibility, row
 * clicks and the broadcast screen all read; until it arrives, the binding methods return early and
 * the progress bar shows. A "notificationPk" argument makes the fragment open that group's chat
 * once the list loads, and the key is then cleared so this happens once. While resumed, a
 * broadcast receiver refetches the data when a notification for the selected site arrives.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.EONotification;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.bean.BNEChatHomeScreen;
import com.pelronix.chitchatlib.entity.EOChatGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChitChatSummaryFragment extends ERSFragment {

    private LinearLayout fabSettingsContainer;
    private FNImageView fabSettingImg;
    private LinearLayout broadcastFabMenuItem, broadcastFabView, myInboxView;
    private FNTextView inboxMsgCount;
    private FloatingActionButton broadcastFabIcon;
    /**
     * True while the floating menu shows the broadcast item; row and inbox taps then only collapse
     * the menu instead of navigating.
     */
    private boolean fabExpanded = false;
    private BNEChatHomeScreen bneChatHomeScreen;
    /**
     * Key of a chat group to open automatically, read from the "notificationPk" argument; null or
     * 0 means none, and openChatDetailFragment clears it.
     */
    private Long notificationChatPk;
    /**
     * Set after each successful home-screen load; opening a chat or destroying the view clears it,
     * and onResume reloads only while it is set.
     */
    private boolean willReloadPageOnResume;
    @Override
    protected void getArgs() {
        super.getArgs();
        notificationChatPk = getArgsLong("notificationPk");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.recentcht_fragment;
    }

    @Override
    protected void loadView() {
        fabSettingsContainer = (LinearLayout)findViewById(R.id.fabSettingsContainer);
        fabSettingImg = (FNImageView)findViewById(R.id.fabSettingImg);
        broadcastFabMenuItem = (LinearLayout)findViewById(R.id.broadcastFabMenuItem);
        broadcastFabView = (LinearLayout)findViewById(R.id.broadcastFabView);
        broadcastFabIcon = (FloatingActionButton)findViewById(R.id.broadcastFabIcon);
        myInboxView = (LinearLayout) findViewById(R.id.myInbox);
        inboxMsgCount = (FNTextView) findViewById(R.id.inboxMsgCount);

        FNUserImage inboxImg = (FNUserImage) findViewById(R.id.inboxImg);
        inboxImg.setURL(null, null, R.drawable.my_inbox);

        // Starts collapsed, with the broadcast item invisible and the toggle showing the open
        // icon.
        openFabMenu(true);
        FNUIUtil.setBackgroundRect(fabSettingsContainer, FNUIUtil.getColor(R.color.blue_color_new), getDimensionInt(R.dimen._100dp));
    }
    /**
     * The parameter means collapse: true hides the broadcast item and sets fabExpanded false,
     * false shows it and sets fabExpanded true, so passing the current fabExpanded toggles the
     * menu.
     */
    private void openFabMenu(boolean collapse)
    {
        fabSettingImg.setImageResource(collapse? R.drawable.fab_icon : R.drawable.fab_close_icon);
        broadcastFabMenuItem.setVisibility(collapse? View.INVISIBLE:View.VISIBLE);
        fabExpanded = !collapse;
    }
    @Override
    protected void dataToView() {
        // Returns early until the first response has filled bneChatHomeScreen.
        if(isEmpty(bneChatHomeScreen))
            return;

        inboxMsgCount.setText(String.valueOf(bneChatHomeScreen.inboxMsgCount));
        loadAltaListView(R.layout.recent_chat_row, bneChatHomeScreen.bneChatGroups, true, false);
        setListViewDivider(R.color.grayisWhite, 0);
        setListItemPosition(getListFirstVisiblePosition());
    }

    @Override
    protected void setClickListeners() {
        fabSettingImg.setOnClickListener(this);
        broadcastFabMenuItem.setOnClickListener(this);
        broadcastFabView.setOnClickListener(this);
        broadcastFabIcon.setOnClickListener(this);
        myInboxView.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        if(isEmpty(bneChatHomeScreen))
            return;

        // The broadcast button shows only when the loaded data enables broadcast, and the inbox
        // only for users with more than one active store; a user with exactly one store sees no
        // inbox.
        fabSettingsContainer.setVisibility(bneChatHomeScreen.isBroadcastEnable() ? View.VISIBLE : View.GONE);
        myInboxView.setVisibility(currentUser().activeStores().size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public FNHttpRequest getRequest() {
        // The action id "homeScreenChats" is the one onHttpSuccess matches to accept the
        // BNEChatHomeScreen result.
        FNHttpRequest httpReq = ersApplication().initRequest("homeScreenChats", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        httpReq.setAllowResetDevice(false);
        httpReq.addToObjectHash("emailID", ersApplication().emailID());
        httpReq.setResultEntityType(BNEChatHomeScreen.class);
        return httpReq;
    }

    @Override
    public int getListViewResId() {
        return R.id.usernameList;
    }

    @Override
    public void createRow(View rowView, final Object obj, final int position) {
        final EOChatGroup eoChatGroup = (EOChatGroup) obj;
        ListItemViewHolder listItemViewHolder = getListItemViewHolder(rowView);
        listItemViewHolder.userImage.setURL(eoChatGroup.imageUrl(), eoChatGroup.imageText(), eoChatGroup.getDefaultIcon());
        listItemViewHolder.userName.setText(eoChatGroup.name);
        // Unread state drives two views: with numUnReadMsgs 3 the name turns blue and the count
        // shows, and with 0 the name uses the normal text color and the count is gone.
        listItemViewHolder.userName.setTextColor(FNUIUtil.getColor(eoChatGroup.numUnReadMsgs > 0 ? R.color.blue_color_new : R.color.text_color));
        listItemViewHolder.lastMsg.setText(eoChatGroup.getPlainTxtFrmHTML());
        listItemViewHolder.msgCount.setText(eoChatGroup.getUnReadMsgCount());
        listItemViewHolder.msgCount.setVisibility(eoChatGroup.numUnReadMsgs > 0 ? View.VISIBLE : View.GONE);
        listItemViewHolder.managerImg.setImageDrawable(FNUIUtil.getDrawable(eoChatGroup.isManager? R.drawable.manager : R.drawable.above_store_user));
        listItemViewHolder.managerImg.setVisibility((eoChatGroup.isManager || eoChatGroup.isAboveStoreUser)?View.VISIBLE:View.GONE);
        listItemViewHolder.msgTime.setText(eoChatGroup.lastModifiedTime());

        // A row is raised, enabled and white only when its group is both verified and active;
        // otherwise it is flat, disabled and gray.
        listItemViewHolder.rowContainer.setCardElevation((eoChatGroup.isVerified && eoChatGroup.isActive)? 1f: 0f);
        listItemViewHolder.rowContainer.setEnabled(eoChatGroup.isVerified && eoChatGroup.isActive);


        rowView.findViewById(R.id.rowContainer).setBackgroundColor(eoChatGroup.isVerified && eoChatGroup.isActive?Color.WHITE: FNUIUtil.getColor(R.color.grayisWhite));


        // When the user may invite, an inactive group shows an unregistered notice instead of its
        // last message, hides its time and gets an invite button. Row views are reused through
        // their cached holder, so the else branch must restore the time hidden for an earlier
        // inactive row.
        if(currentUser().showInviteInChitChat() && !eoChatGroup.isActive)
        {
            listItemViewHolder.msgTime.setVisibility(View.GONE);
            listItemViewHolder.lastMsg.setText(R.string.unregistered_user_msg_display);

            rowView.findViewById(R.id.rowContainer).setBackgroundColor(FNUIUtil.getColor(R.color.grayisWhite));
            FNUIUtil.setBackgroundRect(listItemViewHolder.invite, R.color.green2, FNUIUtil.getDimension(R.dimen._1dp));
            listItemViewHolder.invite.setOnClickListener(view -> sendInviteToUser(eoChatGroup, view));
        }
        else
            listItemViewHolder.msgTime.setVisibility(View.VISIBLE);

        // Evaluated for every row so that a reused view loses an invite button left over from an
        // inactive group.
        listItemViewHolder.invite.setVisibility(currentUser().showInviteInChitChat() && !eoChatGroup.isActive ? View.VISIBLE : View.GONE);


        listItemViewHolder.rowContainer.findViewById(R.id.rowContainer).setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                // With the menu open, the first tap only collapses it.
                if(fabExpanded)
                    openFabMenu(true);
                else {
                    // Zeroes the cached unread count of the group at this position before opening
                    // its chat.
                    bneChatHomeScreen.bneChatGroups.get(position).numUnReadMsgs = 0;
                    openChatDetailFragment(eoChatGroup);
                }
            }
        });
    }

    /**
     * Clears a pending notification key from both the arguments and the field so a later reload
     * does not reopen the same chat. It then resets the header search, passes the whole
     * home-screen data and the chosen group to ChitChatMsgFragment, and stops the reload on
     * resume.
     */
    public void openChatDetailFragment(EOChatGroup eoChatGroup) {
        if(!isEmpty(notificationChatPk)) {
            if (!isEmpty(getArguments()) && getArguments().containsKey("notificationPk"))
                getArguments().remove("notificationPk");

            notificationChatPk = null;
        }

        getHostActivity().headerFragment().resetSearch();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bneChatHomeScreen", bneChatHomeScreen);
        bundle.putParcelable("eoChatGroup", eoChatGroup);
        bundle.putBoolean("willProfileImgVisible", true);
        bundle.putString("headerTxt", eoChatGroup.name);
        willReloadPageOnResume = false;
        updateFragment(new ChitChatMsgFragment(), bundle);
    }

    @Override
    public void execute(View view) {
        // openFabMenu(fabExpanded) collapses an open menu and expands a closed one.
        if(view.getId() == R.id.fabSettingImg)
            openFabMenu(fabExpanded);
        else if(view.getId() == R.id.broadcastFabIcon || view.getId() == R.id.broadcastFabView)
            openBroadcastFragment(view);
        else if(view.getId() == R.id.myInbox)
            openInboxFragment();
    }
    /**
     * Navigates to the inbox only when the menu is closed; otherwise the tap just collapses it.
     */
    private void openInboxFragment()
    {
        if(fabExpanded)
            openFabMenu(true);
        else {
            getHostActivity().headerFragment().resetSearch();
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", getString(R.string.my_inbox));
            updateFragment(new ChitChatInboxFragment(), bundle);
        }
    }
    /**
     * Always collapses the menu first, then passes the broadcast groups from the loaded data to
     * the group chooser.
     */
    private void openBroadcastFragment(View view)
    {   openFabMenu(true);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("broadCastGroups", bneChatHomeScreen.broadCastGroups);
        bundle.putString("headerTxt", getString(R.string.choose_group));
        updateFragment(new BroadcastGroupsFragment(), bundle);
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    /**
     * Stores the holder in the row's tag on first bind, so later binds of the same reused view
     * skip the findViewById lookups.
     */
    private ListItemViewHolder getListItemViewHolder(View view) {
        if (isEmpty(view.getTag())) {
            ListItemViewHolder listItemViewHolder = initListItems(view);
            view.setTag(listItemViewHolder);
            return listItemViewHolder;
        }
        return (ListItemViewHolder) view.getTag();
    }
    private ListItemViewHolder initListItems(View view) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.userImage = (FNUserImage) view.findViewById(R.id.empImg);
        listItemViewHolder.managerImg = (FNImageView) view.findViewById(R.id.managerImg);
        listItemViewHolder.userName = (FNTextView) view.findViewById(R.id.user_Name);
        listItemViewHolder.lastMsg = (FNTextView) view.findViewById(R.id.last_msg);
        listItemViewHolder.msgTime = (FNTextView) view.findViewById(R.id.msgtime_textView1);
        listItemViewHolder.msgTime.setTypeFace(FNFont.FONT_SEMIBOLD);
        listItemViewHolder.msgCount = (FNTextView) view.findViewById(R.id.count_textView2);
        listItemViewHolder.rowContainer = (FNCardView) view.findViewById(R.id.rowContainer);
        listItemViewHolder.invite = (FNTextView) view.findViewById(R.id.invite);
        return listItemViewHolder;
    }

    private class ListItemViewHolder {
        FNUserImage userImage;
        FNImageView managerImg;
        FNTextView userName, lastMsg, msgTime, msgCount, invite;
        FNCardView rowContainer;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between resume and pause, and onPause unregisters it.
        getHostActivity().registerReceiver(notificationBroadcast, new IntentFilter("FNNotification.Broadcast"));

        if(willReloadPageOnResume)
            reloadPage();
    }
    @Override
    public void onPause() {
        super.onPause();
        getHostActivity().unregisterReceiver(notificationBroadcast);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        willReloadPageOnResume = false;
    }

    @Override
    protected boolean willProgressBarVisible() {
        // The spinner shows only until the first home-screen result is stored.
        return isEmpty(bneChatHomeScreen);
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse httpRes) {

        // Only home-screen responses are handled here; the invite result is handled after its
        // message dialog is dismissed.
        if ("homeScreenChats".equals(req.actionId())) {

            super.onHttpSuccess(req, httpRes);

            willReloadPageOnResume = true;
            bneChatHomeScreen = (BNEChatHomeScreen)httpRes.resultObject();
            // Binds only when a result arrived and the host's page fragment is an
            // FNFragmentLoader.
            if(bneChatHomeScreen != null && getHostActivity().getPageFragment() instanceof FNFragmentLoader) {
                // Reads the first visible row before rebinding and restores it afterwards, so a
                // refresh keeps the scroll position.
                int listFirstVItemPos = getListFirstVisiblePosition();
                dataToView();
                setAccessibility();
                loadAltaListView(R.layout.recent_chat_row, bneChatHomeScreen.bneChatGroups, true, false);
                setListViewDivider(R.color.grayisWhite, 0);
                setListItemPosition(listFirstVItemPos);

                //this code is for notification click.
                if(!isEmpty(bneChatHomeScreen.bneChatGroups) && !isEmpty(notificationChatPk) && notificationChatPk != 0) {
                    // Indexes the groups by primaryKey and looks up the notification key; with no
                    // match the list simply stays on screen.
                    EOChatGroup notificationChatGroup = FNObjectUtil.arrayToKeyValue(bneChatHomeScreen.bneChatGroups, "primaryKey").get(notificationChatPk);
                    if(notificationChatGroup != null) {
                        notificationChatGroup.numUnReadMsgs = 0;
                        openChatDetailFragment(notificationChatGroup);
                    }
                }
            }
        }
    }

    /**
     * The server receives the group's key and the user's email; the result is handled in
     * onHttpMsgDlgDismiss.
     */
    private void sendInviteToUser(EOChatGroup eoGroup, View view) {
        FNHttpRequest httpReq = ersApplication().initRequest("inviteUser", view);
        httpReq.addToObjectHash("primaryKey", eoGroup.primaryKey);
        httpReq.addToObjectHash("emailID", ersApplication().emailID());
        FNHttpUtil.doRequest(this, httpReq);
    }

    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq req, FNHttpResponse httpRes) {
        // Error responses stop here; a successful invite opens InviteFragment with isInvited set.
        if(httpRes.isError())
            return;

        if(req.actionId().equals("inviteUser")) {
            Bundle bundle = new Bundle();
            bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.MENU_INVITE));
            bundle.putBoolean("isInvited", true);
            updateFragment(new InviteFragment(), bundle);
        }
    }

    private BroadcastReceiver notificationBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            EONotification eoNotification = intent.getParcelableExtra("eoNotification");

            // Refetches only for notifications whose site key equals the selected site's primary
            // key, ignoring other sites.
            if(!isEmpty(eoNotification) && eoNotification.eoSiteMainPk == selectedSite().primaryKey)
                makeServerCommunication(false);
        }
    };

    @Override
    public boolean showSiteName() {
        return true;
    }
}
