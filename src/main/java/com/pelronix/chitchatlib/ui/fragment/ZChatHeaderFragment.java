/*
 * Extends the base header with a chat title area, a profile image, an optional edit/logout icon
 * and a message-action bar with reply, forward and copy. Arguments supply the chat group for the
 * profile image, a drawable name for the edit/logout icon and whether the profile image is shown.
 * execute sends clicks to a ZCHeaderActionListener and title taps to a
 * ZCHeaderProfileActionListener. The host sets both listeners, and either may be null. Showing or
 * hiding the search bar also notifies the profile listener after the base class has acted.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.fragment.ERSHeaderFragment;
import com.android.foundation.resource.FNResources;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.entity.EOChatGroup;

public class ZChatHeaderFragment extends ERSHeaderFragment {

    protected LinearLayout titleContainer;
    FNImageView editlogouticon;
    protected FNImageView copyMsgText,emojiIcon;
    protected FNImageView deleteMsg,forwardMsg;
    /**
     * Argument key shared with callers that build this fragment's arguments.
     */
    public static final String willProfileImgVisible = "willProfileImgVisible";
    /**
     * Drawable resource name looked up through FNResources; when empty, the icon keeps its layout
     * background and gets no click listener.
     */
    String  editLogoutBtnTxt;
    EOChatGroup eoChatGroup;
    protected FNTextView msgCount;
    protected FNImageView replyEmail;
    protected View msgContainer;
    private ZCHeaderActionListener headerActionListener;
    boolean isProfileVisible;
    protected FNUserImage userProfileImage;

    private ZCHeaderProfileActionListener profileActionListener;
    protected FNImageView spamView;

    @Override
    protected void getArgs() {
        super.getArgs();
        editLogoutBtnTxt = getArgsString("editLogoutBtnTxt");
        eoChatGroup = (EOChatGroup) getParcelable("eoChatGroup");
        isProfileVisible = getArgsBoolean(willProfileImgVisible);

    }

    @Override
    protected int fragmentLayout() {
        return R.layout.header_layout;
    }

    @Override
    protected void loadView() {
        super.loadView();
        titleContainer = findViewById(R.id.titleContainer);
        editlogouticon = findViewById(R.id.editlogouticon);
        userProfileImage = findViewById(R.id.userProfileImage);
        msgCount = findViewById(R.id.msgcount);
        replyEmail = findViewById(R.id.replayMsg);
        copyMsgText = findViewById(R.id.copyMsg);
        msgContainer = findViewById(R.id.msgacontionear);
        forwardMsg = findViewById(R.id.forwardMsg);
    }

    @Override
    protected void dataToView() {
        // The profile image is set only when a chat group was passed; otherwise it keeps its
        // layout default.
        if(eoChatGroup!=null) {
            userProfileImage.setURL(eoChatGroup.imageUrl(), eoChatGroup.imageText(), eoChatGroup.getDefaultIcon());
        }
        super.dataToView();
        userProfileImage.setVisibility(isProfileVisible ? View.VISIBLE :View.GONE);
        if(isNonEmptyStr(editLogoutBtnTxt)){
            FNUIUtil.setBackground(FNUIUtil.getDrawable(FNResources.drawable.get(editLogoutBtnTxt)),editlogouticon);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void setClickListeners() {

        super.setClickListeners();

        copyMsgText.setOnClickListener(this);
        replyEmail.setOnClickListener(this);
        forwardMsg.setOnClickListener(this);
        titleContainer.setOnClickListener(this);
        // The listener is attached only when an icon was configured, so the editlogouticon branch
        // in execute is reachable only then.
        if(isNonEmptyStr(editLogoutBtnTxt)){
            editlogouticon.setOnClickListener(this);
        }

    }

    @Override
    public void execute(View view) {
        // With no header listener, every click, including title taps, goes to the base class even
        // if a profile listener is set.
        if(headerActionListener!=null){
            int id = view.getId();
            if(id==R.id.replayMsg){
                headerActionListener.replayMsg();
            }else if(id==R.id.forwardMsg){
                headerActionListener.openForwardMsgPage();
            }else if(id==R.id.copyMsg){
                headerActionListener.copyMsg();
            }else if(id==R.id.editlogouticon){
                headerActionListener.onEditDelAction();
            }else if(id==R.id.titleContainer && profileActionListener!=null){
                profileActionListener.openProfileDetail();
            }else {
                super.execute(view);
            }
        }else{
            super.execute(view);
        }

    }
    @Override
    protected void setAccessibility() {

        super.setAccessibility();
        // Title clickability follows the current user's header flag; a disabled title delivers no
        // clicks to execute.
        titleContainer.setEnabled(
                ersApplication().getCurrentUser().isChitChatHeaderEnable());
    }

    /**
     * A positive count swaps the title for the action bar: count 2 hides the title and shows
     * msgContainer, count 0 does the reverse. Reply and forward are toggled independently of
     * count.
     */
    public void setViewVisibility(int count,boolean replyVisibility,boolean fVisibility){
        titleContainer.setVisibility(count>0?View.GONE :View.VISIBLE);
        msgContainer.setVisibility(count>0?View.VISIBLE :View.GONE);
        replyEmail.setVisibility(replyVisibility?View.VISIBLE:View.GONE);
        forwardMsg.setVisibility(fVisibility?View.VISIBLE:View.GONE);


    }
    /**
     * Only reveals the title; the action bar stays as it is unless hideMsgContainer is also
     * called.
     */
    public void showTitle(){
        titleContainer.setVisibility(View.VISIBLE);
    }

    public void setHeaderActionListener(ZCHeaderActionListener headerActionListener) {
        this.headerActionListener = headerActionListener;
    }

    /**
     * Callbacks for the action-bar icons and the edit/logout icon, invoked from execute.
     */
    public interface ZCHeaderActionListener{
        void onEditDelAction();
        void replayMsg();
        void openForwardMsgPage();
        void copyMsg();
    }

    public void setProfileActionListener(ZCHeaderProfileActionListener profileActionListener) {
        this.profileActionListener = profileActionListener;
    }

    public void hideMsgContainer(){
        msgContainer.setVisibility(View.GONE);
    }


    @Override
    public void showSearchBar(View view) {
        // The base class shows the search bar first; the profile listener is told afterwards.
        super.showSearchBar(view);
        if(profileActionListener!=null){
            profileActionListener.actionOnShowSearch();
        }
    }

    @Override
    public void hideSearchBar() {
        super.hideSearchBar();
        if(profileActionListener!=null){
            profileActionListener.actionOnHideSearch();
        }
    }

    /**
     * Callbacks for title taps and for search bar show and hide, each optional through a null
     * check.
     */
    public interface ZCHeaderProfileActionListener{
        void openProfileDetail();
        void actionOnShowSearch();
        void actionOnHideSearch();
    }




}
