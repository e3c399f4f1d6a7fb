/*
 * Shows the current user's chat inbox as a list of recent chats, each with avatar, last message,
 * store number, time and an unread badge. Tapping a row opens that chat. The data comes from one
 * "myInbox" request keyed by the user's email, and its BNEChatHomeScreen result is kept in a
 * field. loadView asks for it only while that field is empty, so returning to the screen reuses
 * what was loaded. Row views cache their child lookups in a holder stored in the view's tag.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.bean.BNEChatHomeScreen;
import com.pelronix.chitchatlib.entity.EOChatGroup;

public class ChitChatInboxFragment extends ERSFragment {

    private BNEChatHomeScreen bneChatHomeScreen;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_my_inbox;
    }

    @Override
    protected void loadView() {
        // Only the first load goes to the server; after that, the kept result is reused until a
        // new reply replaces it.
        if (isEmpty(bneChatHomeScreen)) {
            makeServerCommunication(true);
        }
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected void dataToView() {
        // Nothing is drawn until a result has arrived, so the list stays unloaded before the
        // request completes.
        if(isEmpty(bneChatHomeScreen)){return;}
        loadAltaListView(R.layout.recent_chat_row, bneChatHomeScreen.bneChatGroups, true,false);
        setListViewDivider(R.color.grayisWhite, 0);
        // Restores the scroll position the list had before it was reloaded.
        setListItemPosition(getListFirstVisiblePosition());
    }

    @Override
    public void execute(View v) {
    }

    @Override
    public FNHttpRequest getRequest(){
        FNHttpRequest request = ersApplication().initRequest("myInbox", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.setAllowResetDevice(false);
        // The inbox is looked up by the signed-in user's email, and the reply is parsed as a
        // single BNEChatHomeScreen.
        request.addToObjectHash("emailID",ersApplication().emailID());
        request.setResultEntityType(BNEChatHomeScreen.class);
        return request;
    }

    @Override
    public int getListViewResId() {
        return R.id.usernameList;
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public void createRow(View view, Object obj, int position) {
        final EOChatGroup eoChatGroup = (EOChatGroup) obj;
        ListItemViewHolder listItemViewHolder = getListItemViewHolder(view);
        listItemViewHolder.empImg.setURL(eoChatGroup.objUrl, eoChatGroup.name,eoChatGroup.getDefaultIcon());
        listItemViewHolder.userName.setText(eoChatGroup.name);
        // Chats with unread messages get a blue name and a visible count badge; a count of zero
        // keeps the default text colour and hides the badge.
        listItemViewHolder.userName.setTextColor(FNUIUtil.getColor(eoChatGroup.numUnReadMsgs > 0 ? R.color.blue_color_new : R.color.text_color));
        listItemViewHolder.lastMsg.setText(eoChatGroup.getPlainTxtFrmHTML());
        listItemViewHolder.storeNo.setText(eoChatGroup.idenNo);
        listItemViewHolder.countMsg.setVisibility(eoChatGroup.numUnReadMsgs > 0 ? View.VISIBLE : View.GONE);
        listItemViewHolder.storeView.setVisibility(View.VISIBLE);
        listItemViewHolder.countMsg.setText(eoChatGroup.getUnReadMsgCount());
        listItemViewHolder.msgTime.setText(eoChatGroup.lastModifiedTime());
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                Bundle bundle = new Bundle();
                // Both the whole home screen and the chosen group go to the message screen, with
                // the group name as its header.
                bundle.putParcelable("bneChatHomeScreen",bneChatHomeScreen);
                bundle.putParcelable("eoChatGroup",eoChatGroup);
                bundle.putBoolean("willProfileImgVisible",true);
                bundle.putString("headerTxt",eoChatGroup.name);
                updateFragment(new ChitChatMsgFragment(),bundle);
            }
        });
    }

    private class ListItemViewHolder {
        FNUserImage empImg;
        FNTextView userName;
        FNTextView lastMsg;
        FNTextView storeNo;
        FNTextView msgTime;
        FNTextView countMsg;
        LinearLayout storeView;
    }

    /**
     * The first bind of a row view looks up its children and saves the holder in the view's tag;
     * recycled views reuse that holder instead of searching again.
     */
    private ListItemViewHolder getListItemViewHolder(View view){
        if(isEmpty(view.getTag())){
            ListItemViewHolder listItemViewHolder = initListItems(view);
            view.setTag(listItemViewHolder);
            return listItemViewHolder;
        }
        return (ListItemViewHolder) view.getTag();
    }

    private ListItemViewHolder initListItems(View view){
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.empImg = (FNUserImage) view.findViewById(R.id.empImg);
        listItemViewHolder.userName = (FNTextView) view.findViewById(R.id.user_Name);
        listItemViewHolder.lastMsg = (FNTextView) view.findViewById(R.id.last_msg);
        listItemViewHolder.storeNo = (FNTextView) view.findViewById(R.id.store_no);
        listItemViewHolder.storeView = (LinearLayout) view.findViewById(R.id.store_view);
        listItemViewHolder.msgTime = (FNTextView) view.findViewById(R.id.msgtime_textView1);
        // The time label's font is set once, when the holder is built, rather than on every bind.
        listItemViewHolder.msgTime.setTypeFace(FNFont.FONT_SEMIBOLD);
        listItemViewHolder.countMsg = (FNTextView) view.findViewById(R.id.count_textView2);
        return listItemViewHolder;
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
        if("myInbox".equals(req.actionId())){
            // The base handling runs first, then the result is stored; a null result leaves the
            // old data and view as they were.
            super.onHttpSuccess(req, response);
            bneChatHomeScreen = (BNEChatHomeScreen) response.resultObject();
            if(bneChatHomeScreen == null){return;}
            dataToView();
            setAccessibility();
        }
    }
}
