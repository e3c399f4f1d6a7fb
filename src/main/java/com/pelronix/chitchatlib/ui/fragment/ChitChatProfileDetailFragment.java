/*
 * Shows the profile of one chat, passed in as the "eoChatGroup" argument. That argument must be
 * present, since nearly every method reads it. For a group it fetches the members with a
 * "userList" request and lists them with a count. For a one-to-one chat it shows the other
 * person's name and a block or unblock card. Blocking asks for confirmation, sends "blockUser" or
 * "unblockUser", and returns the updated chat to the previous screen. While the header's search is
 * shown, the upper part of the screen is hidden.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.entity.EOChatGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ChitChatProfileDetailFragment extends ERSFragment{

    /**
     * Starts empty so dataToView can run before the member list arrives; the userList reply
     * replaces it.
     */
    ArrayList<EOChatGroup> groupParticipantsList = new ArrayList<>();
    FNUserImage userProfileImage;
    FNCardView blockCard;
    FNTextView userName, block,participantCount;
    EOChatGroup eoChatGroup ;
    FNImageView blockIcon;

    @Override
    protected int fragmentLayout() {
        return R.layout.chitchat_profile_detail_layout;
    }

    @Override
    protected void getArgs() {
        eoChatGroup = (EOChatGroup) getParcelable("eoChatGroup");
    }

    @Override
    public int getListViewResId() {
            return R.id.group_participant_list;
        }

    @Override
    protected void loadView() {
        participantCount = (FNTextView) findViewById(R.id.participant_count);
        userName = (FNTextView) findViewById(R.id.user_name);
        userProfileImage = (FNUserImage) findViewById(R.id.profile_detail_img);
        block = (FNTextView) findViewById(R.id.block_textview);
        blockIcon = (FNImageView) findViewById(R.id.block_icon);
        blockCard = (FNCardView) findViewById(R.id.block_layout);
        // The search listener is only attached when the host has a header; without one, the upper
        // layout never hides.
        ZChatHeaderFragment headerFragment = (ZChatHeaderFragment) getHostActivity().headerFragment();
        if(headerFragment != null){
            headerFragment.setProfileActionListener(new ZChatHeaderFragment.ZCHeaderProfileActionListener() {
                @Override
                public void actionOnShowSearch() {
                    findViewById(R.id.upperLayout).setVisibility(View.GONE);
                }

                @Override
                public void openProfileDetail() { }

                @Override
                public void actionOnHideSearch() {
                    findViewById(R.id.upperLayout).setVisibility(View.VISIBLE);
                }
            });
        }
        // The server is called only for groups, since a one-to-one chat has no member list to
        // fetch.
        if(eoChatGroup.isGroup)
        makeServerCommunication(true);
    }

    @Override
    protected void setClickListeners() {
        blockCard.setOnClickListener(this);
        userName.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        // Groups reveal the list area and member count, while one-to-one chats fill in the name
        // and block state; both then load the profile image.
        if(eoChatGroup.isGroup) {
            findViewById(getListViewResId()).setVisibility(View.VISIBLE);
            findViewById(R.id.participant_count).setVisibility(View.VISIBLE);
            findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
            loadAltaListView(R.layout.chitchat_group_participant_row, groupParticipantsList, true, false);
            // The count line stays hidden until at least one member has been loaded.
            participantCount.setVisibility(groupParticipantsList.size() > 0? View.VISIBLE : View.GONE);
            participantCount.setText(getString(R.string.participant_count,groupParticipantsList.size()));
            setListViewDivider(android.R.color.transparent, 0);
        }else{
            // Label and icon follow the current block state, so a blocked user shows Unblock.
            block.setText(eoChatGroup.isBlocked? R.string.UN_BLOCK : R.string.BLOCK);
            blockIcon.setImageDrawable(FNUIUtil.getDrawable(eoChatGroup.isBlocked? R.drawable.un_block_user : R.drawable.block_user));
            userName.setText(eoChatGroup.name);
        }
        userProfileImage.setURL(eoChatGroup.imageUrl(),eoChatGroup.imageText(),eoChatGroup.getDefaultIcon());

    }

    @Override
    protected void setAccessibility() {
        // The block card appears only for a one-to-one chat, and only when the current user is not
        // a manager, has the block feature enabled, and the chat does not ask to hide it.
        blockCard.setVisibility(!eoChatGroup.isGroup && !currentUser().isManager && currentUser().enableBlockUnblockInChitchat() && !eoChatGroup.hideBlockLayout()? View.VISIBLE : View.GONE);
    }

    @Override
    public void execute(View v) {
        if(v.getId() == R.id.block_layout){
            new FNAlertDialog(getContext(),true,false){

                @Override
                public void onConfirmation() {
                    // The clicked view is passed along and becomes the view the block request is
                    // sent with.
                    blockUnblockUser(v);
                }

                @Override
                public void onCancelConfirmation() {

                }
            }.show(getString(!eoChatGroup.isBlocked ? R.string.block_dialog_message : R.string.un_block_dialog_message,eoChatGroup.name));
        }
    }


    @Override
    public void createRow(View view, Object obj) {
        EOChatGroup eoChatGroup = (EOChatGroup) obj;
        FNUserImage userImage = (FNUserImage) view.findViewById(R.id.empImg);
        userImage.setURL(eoChatGroup.objUrl,eoChatGroup.name);
        FNImageView manageruser = (FNImageView) view.findViewById(R.id.managerImg);
        // Members who are managers or above-store users get a badge; someone flagged as both gets
        // the manager icon.
        manageruser.setVisibility(eoChatGroup.isManager || eoChatGroup.isAboveStoreUser ? View.VISIBLE : View.GONE);
        manageruser.setImageDrawable(FNUIUtil.getDrawable(eoChatGroup.isManager? R.drawable.manager : R.drawable.above_store_user));
        FNTextView textView = (FNTextView) view.findViewById(R.id.name);
        textView.setText(eoChatGroup.name);
    }

    public void blockUnblockUser(View v){
        // The action is the opposite of the current state, so a blocked chat sends "unblockUser"
        // and an unblocked one sends "blockUser".
        FNHttpRequest request = ersApplication().initRequest(eoChatGroup.isBlocked ? "unblockUser" : "blockUser", v);
        request.addToObjectHash("emailID", ersApplication().emailID());
        request.addToObjectHash("chatPk", eoChatGroup.primaryKey);
        request.setResultEntityType(EOChatGroup.class);
        startHttpWorker(this, request);
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
        switch (req.actionId()) {
            case "blockUser" :
            case "unblockUser" :
                // The server's copy of the chat replaces the local one and is sent back to the
                // previous screen; this screen itself is not redrawn.
                eoChatGroup = (EOChatGroup) response.resultObject();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("eoChatGroup",eoChatGroup);
                intent.putExtras(bundle);
                reloadBackScreen(intent);
                break;

            case "userList" :
                super.onHttpSuccess(req, response);
                // The member list replaces the empty placeholder, and the view is rebuilt, which
                // fills the list and the count.
                groupParticipantsList = (ArrayList<EOChatGroup>) response.resultObject();
                dataToView();
                break;
        }
    }

    @Override
    public FNHttpRequest getRequest(){
        // Members are looked up by the user's email and the chat key, and the reply is parsed as a
        // list of EOChatGroup rows.
        FNHttpRequest request = ersApplication().initRequest("userList", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("emailID",ersApplication().emailID());
        request.addToObjectHash("chatPk", eoChatGroup.primaryKey);
        request.setResultEntityType(new TypeToken<ArrayList<EOChatGroup>>(){}.getType());
        return request;
    }

    @Override
    public boolean isSearchEnable() {
        // Search is offered only for groups, the only chats that show a member list.
        return eoChatGroup.isGroup;
    }
}
