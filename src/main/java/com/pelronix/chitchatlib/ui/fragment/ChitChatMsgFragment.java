/*
 * Shows one chat group's conversation. It loads the messages with a "chatMsgesForGrp" request and
 * pages in older or newer ones by message index. It flattens the date groups in chatsData into one
 * list of date-header rows and message rows, and draws each as a bubble. A sent message is added
 * to tempList and drawn right away, then replaced or kept once the server answers. Long press and
 * tap fill selectedChatMessages, which the header's reply, copy and forward actions read. Outgoing
 * text passes through restricted-word filtering first. Attachments open through a presigned URL
 * download that only starts after a permission grant. The first full load sets the flags that
 * later redraws and pages depend on.
 */
package com.pelronix.chitchatlib.ui.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrotix.foundation.dar.demo.LoadTask;
import com.ralrotix.foundation.entity.EOAttachment;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.asyncworker.IAsyncCallback;
import com.android.foundation.entity.EONotification;
import com.android.foundation.entity.FNView;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.helper.FNImageUtil;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.HeaderFragment;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNFileUtil;
import com.android.foundation.util.FNFont;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.pelronix.chitchatlib.R;
import com.pelronix.chitchatlib.bean.BNEChatHomeScreen;
import com.pelronix.chitchatlib.entity.EOChatGroup;
import com.pelronix.chitchatlib.entity.EOChatMsg;
import com.pelronix.chitchatlib.entity.MsgGrpByBusiDate;
import com.pelronix.chitchatlib.util.StatusEnum;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also acts as the header's action listener: the header fragment calls replayMsg,
 * openForwardMsgPage and copyMsg, and each works on the current selectedChatMessages.
 */
public class ChitChatMsgFragment extends ERSFragment implements ZChatHeaderFragment.ZCHeaderActionListener {
    /**
     * Group passed in the arguments. onMessageSent overwrites its primaryKey and isActive with the
     * server's values, so a group that started with key 0 gets its real key after the first send.
     */
    EOChatGroup eoChatGroup;
    private FNEditText msgTxtBox;
    private FNImageView addCommentBtn;
    /**
     * Flat list shown by the list view, holding FNUIEntityHeader rows and EOChatMsg rows. msgArray
     * clears and refills this same instance every time, so positions in it match list positions.
     */
    private final ArrayList<Object> bneChatMsgesArray = new ArrayList<>();
    private FNCardView replyTextView;
    private FNTextView replyComment;
    /**
     * Messages picked by long press or tap. Several methods swap in a fresh list instead of
     * clearing it, so callers must not keep a reference to an old one.
     */
    private ArrayList<EOChatMsg> selectedChatMessages = new ArrayList<>();
    /**
     * When true, msgRequest adds the primaryKey of the first selected message as the reply target.
     * replayMsg sets it; onCloseReply and onMessageSent clear it.
     */
    private boolean isReplyMsg;

    private FNFontViewField closeReplyView;

    private BNEChatHomeScreen bneChatHomeScreen;

    private ZChatHeaderFragment zChatHeaderFragment;
    private FNImageView emojiIcon;
    /**
     * Server data for the open chat. It stays null until the first full load or the first local
     * send; willProgressBarVisible and setClickListeners decide their behaviour on that null.
     */
    private EOChatGroup chatsData;

    /**
     * Takes the counter passed into retryData and is decremented once per pending entry that
     * onMessageSent removes.
     */
    private int numberChats;

    /**
     * True makes dataToView jump to the end of the list. False keeps the first visible message in
     * place, for example after older messages are prepended.
     */
    boolean willScrollOnBottom = true;
    View replyColorIndicator;
    /**
     * onResume calls reloadPage only while this is set. It is cleared when the file picker opens
     * and set again once the picker returns, whether or not a file was chosen.
     */
    private boolean willReloadPageOnResume;

    /**
     * Attachment being sent. Its size is subtracted from the picker's size limit, and it is reset
     * after the send succeeds or fails, or when picking fails.
     */
    public EOAttachment eoAttachment = null;
    private FNFontViewField attachmentView;
    /**
     * Restricted words, one per line of the downloaded file. While this is still null, neither
     * masking nor blocking finds a match.
     */
    private List<String> fileRestrictWord;

    boolean isProfanityChecked;
    /**
     * Runs for notifications of the selected site and this chat. If messages are already loaded,
     * it fetches the 20 index numbers after the newest one and scrolls to the bottom. Otherwise it
     * reloads the whole chat.
     */
    private final BroadcastReceiver notificationBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EONotification eoNotification = intent.getParcelableExtra("eoNotification");
            if (!isEmpty(eoNotification) && eoNotification.eoSiteMainPk == selectedSite().primaryKey && eoNotification.chatPk == eoChatGroup.primaryKey) {
                // The check looks at the first date group, but the newest message is taken from
                // the last group, because groups are kept sorted oldest first.
                if (!isEmpty(chatsData) && !isEmpty(chatsData.msgesByBusiDate) && !isEmpty(chatsData.msgesByBusiDate.get(0).bneChatMsgs)) {
                    willScrollOnBottom = true;
                    willReloadBackScreen = true;
                    MsgGrpByBusiDate existingData = chatsData.msgesByBusiDate.get(chatsData.msgesByBusiDate.size() - 1);
                    EOChatMsg lastEOChatMsg = existingData.bneChatMsgs.get(existingData.bneChatMsgs.size() - 1);
                    int lastIndexNum = lastEOChatMsg.indexNum;
                    // Example: if the last message has indexNum 57, the request asks for 58 to 77.
                    // The reply arrives with startIndex set, so onHttpSuccess merges it instead of
                    // replacing chatsData.
                    loadMoreData(lastIndexNum + 1, lastIndexNum + 20);
                } else {
                    makeServerCommunication(false);
                }
            }
        }
    };

    @Override
    protected void getArgs() {
        bneChatHomeScreen = getParcelable("bneChatHomeScreen");
        eoChatGroup = getParcelable("eoChatGroup");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_comment;
    }

    @Override
    public int getListViewResId() {
        return R.id.comment_list;
    }

    @Override
    protected void loadView() {
        msgTxtBox = findViewById(R.id.et_comment);
        addCommentBtn = findViewById(R.id.add_comment);
        replyTextView = findViewById(R.id.replaytextView);
        replyComment = findViewById(R.id.replycomment);
        emojiIcon = findViewById(R.id.emojiIcon);
        replyColorIndicator = findViewById(R.id.replyColorIndicator);
        attachmentView = findViewById(R.id.icon_attachment);
        // Only the first load is started here. If the view is rebuilt while chatsData still holds
        // data, no new request is made.
        if (isEmpty(chatsData)) {
            makeServerCommunication(true);
        }
        zChatHeaderFragment = (ZChatHeaderFragment) getHostActivity().headerFragment();
        if (zChatHeaderFragment != null) {
            // Tapping the profile in the header opens the group's detail screen, with the group's
            // name as the header text.
            zChatHeaderFragment.setProfileActionListener(new ZChatHeaderFragment.ZCHeaderProfileActionListener() {
                @Override
                public void openProfileDetail() {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("eoChatGroup", eoChatGroup);
                    bundle.putString("headerTxt", eoChatGroup.name);
                    updateFragment(new ChitChatProfileDetailFragment(), bundle);
                }

                @Override
                public void actionOnShowSearch() {
                }

                @Override
                public void actionOnHideSearch() {
                }

            });
        }
        closeReplyView = findViewById(R.id.closeReplyBtn);
        // Starts the restricted-word download each time the view loads. Messages sent before it
        // completes go out unfiltered.
        readRestrictWordFile();
    }

    @Override
    protected boolean willProgressBarVisible() {
        // The progress bar is shown only until the first chat data exists.
        return chatsData == null;
    }

    /**
     * Holds a row's child views. getListItemViewHolder stores it in the row's tag, so a reused row
     * skips the findViewById calls.
     */
    private static class ListItemViewHolder {
        FNTextView userName;
        FNTextView timing;
        FNTextView commentDescription, replayMsgText, msgInitiatedAt, msgInitiatedBy;
        FNFontViewField forwardIcon, iconRetry;
        FNImageView imageType;
        LinearLayout replyTextViewLayout;
        FNCardView cardViewComment;
        ProgressBar retryProgressBar;

    }

    @Override
    protected void setAccessibility() {
        // Input has three states. A disabled chat shows the group's own text in a disabled box and
        // hides the send, emoji and attachment controls. A blocked chat disables input, and its
        // hint depends on canUnblock. Otherwise attachments follow the current user's permission.
        if (eoChatGroup.isChatDisabled) {
            findViewById(R.id.commentView).setVisibility(VISIBLE);
            msgTxtBox.setEnabled(false);
            addCommentBtn.setVisibility(GONE);
            emojiIcon.setVisibility(GONE);
            msgTxtBox.setText(eoChatGroup.msgTxtBoxString());
            attachmentView.setVisibility(GONE);
            msgTxtBox.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (eoChatGroup.isBlocked) {
            msgTxtBox.setHint(eoChatGroup.canUnblock ? getString(R.string.block_toast, eoChatGroup.name) : getString(R.string.block_msg));
            msgTxtBox.setEnabled(false);
            addCommentBtn.setVisibility(GONE);
            attachmentView.setVisibility(GONE);
        } else {
            attachmentView.setVisibility(currentUser().allowAttachmentInChitchat() ? VISIBLE : GONE);
            msgTxtBox.setHint(R.string.type_a_msg);
        }
    }

    @Override
    protected void dataToView() {
        if (zChatHeaderFragment != null && zChatHeaderFragment.userProfileImage != null && eoChatGroup != null) {
            zChatHeaderFragment.userProfileImage.setURL(eoChatGroup.imageUrl(), eoChatGroup.imageText(), eoChatGroup.getDefaultIcon());
        }

        // Before the list is rebuilt, this finds the indexNum of the first message at or after the
        // first visible position, skipping date headers. Example: position 3 is a header and
        // position 4 holds indexNum 41, so 41 is kept. If no message follows, the position value
        // itself remains.
        int firstVisibleItemPk = getListFirstVisiblePosition();
        for (int i = firstVisibleItemPk; i < bneChatMsgesArray.size(); i++) {
            Object row = bneChatMsgesArray.get(i);
            if (row instanceof EOChatMsg) {
                firstVisibleItemPk = ((EOChatMsg) row).indexNum;
                break;
            }
        }
        ArrayList<Object> msgList = msgArray();
        FNListSort.sort(msgList, "primaryKey");
        // Rebuilds the flat list from chatsData in date-group order: each header is followed by
        // that date's messages.
        loadAltaListView(R.layout.row_comment, msgArray(), false, false);
        setListViewDivider(android.R.color.transparent, 0);

        // New rows scroll to the end. Otherwise the list goes to one past the index of the first
        // message whose indexNum is at least the kept value. Example: after 20 older messages plus
        // one header are prepended, indexNum 41 moves to index 25 and the position set is 26.
        if (willScrollOnBottom) {
            setListItemPosition(msgArray().size());
        } else {
            for (int i = 0; i < bneChatMsgesArray.size(); i++) {
                Object row = bneChatMsgesArray.get(i);
                if (row instanceof EOChatMsg) {
                    if (((EOChatMsg) row).indexNum >= firstVisibleItemPk) {
                        setListItemPosition(i + 1);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void setClickListeners() {
        // The header listener is attached only while no data is loaded. Send and attachment clicks
        // are wired on every call, but close-reply is wired only once chatsData exists. Later
        // calls, after a load or a send, complete that wiring.
        if (chatsData == null) {
            HeaderFragment headerFragment = getHostActivity().headerFragment();
            if (headerFragment instanceof ZChatHeaderFragment) {
                ZChatHeaderFragment zChatHeaderFragment = (ZChatHeaderFragment) headerFragment;
                zChatHeaderFragment.setHeaderActionListener(this);
            }
        }
        addCommentBtn.setOnClickListener(this);
        attachmentView.setOnClickListener(this);
        if (chatsData == null) {
            return;
        }
        closeReplyView.setOnClickListener(this);
    }

    /**
     * Merges a page of date groups into chatsData, which must already be set. A matching busiDate,
     * compared ignoring case, has the page's messages inserted at the front and re-sorted by
     * indexNum. A new date is appended. Finally the groups are re-sorted by fnCommentedAt.
     */
    private synchronized void margeData(@NonNull ArrayList<MsgGrpByBusiDate> data) {
        for (MsgGrpByBusiDate grp : data) {
            boolean isDateExist = false;
            for (MsgGrpByBusiDate existingData : chatsData.msgesByBusiDate) {
                if (grp.busiDate.equalsIgnoreCase(existingData.busiDate)) {
                    existingData.bneChatMsgs.addAll(0, grp.bneChatMsgs);
                    FNListSort.sort(existingData.bneChatMsgs, "indexNum");
                    isDateExist = true;
                }
            }
            if (!isDateExist) {
                chatsData.msgesByBusiDate.add(grp);
            }
        }
        FNListSort.sort(chatsData.msgesByBusiDate, "fnCommentedAt");
    }

    @Override
    public FNHttpRequest getRequest() {
        // A group whose primaryKey is 0 has no messages to fetch, so no full-load request is
        // built.
        if (eoChatGroup.primaryKey == 0) {
            return null;
        }
        return createRequest(null, null);
    }

    /**
     * Page request for an index range. Its reply goes to this fragment's onHttpSuccess.
     */
    private void loadMoreData(Integer startIndx, Integer endIndx) {
        startHttpWorker(this, createRequest(startIndx, endIndx), false);
    }

    /**
     * Builds the message-list request. With a startIndex it also sets loadMsgOnly, and
     * onHttpSuccess uses the presence of startIndex to tell a page apart from a full load.
     */
    private FNHttpRequest createRequest(Integer startIndex, Integer endIndx) {
        FNHttpRequest fnHttpRequest = ersApplication().initRequest("chatMsgesForGrp", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        fnHttpRequest.setAllowResetDevice(false);
        fnHttpRequest.addToObjectHash("emailID", ersApplication().emailID());
        fnHttpRequest.addToQueryParamHash("headerID", selectedObject().scuPK);
        fnHttpRequest.addToObjectHash("primaryKey", eoChatGroup.primaryKey);
        fnHttpRequest.addToObjectHash("typeID", eoChatGroup.typeID);
        if (startIndex != null) {
            fnHttpRequest.addToObjectHash("startIndex", startIndex);
            fnHttpRequest.addToObjectHash("loadMsgOnly", true);
        }
        if (endIndx != null) {
            fnHttpRequest.addToObjectHash("endIndex", endIndx);
        }
        fnHttpRequest.setResultEntityType(EOChatGroup.class);
        return fnHttpRequest;
    }

    @Override
    public void createHeader(View header, Object rowObject) {
        // Date headers reuse the message row layout: the header block is shown, the message
        // container and system text are hidden, and the row is disabled.
        header.findViewById(R.id.attachmentHdrLayout).setVisibility(VISIBLE);
        FNUIUtil.setBackgroundRect(header.findViewById(R.id.attachmentHdrLayout), R.color.floral_white, getDimension(R.dimen._15dp));
        header.findViewById(R.id.rowContainer).setVisibility(GONE);
        FNUIEntityHeader uiEntityHeader = (FNUIEntityHeader) rowObject;
        header.setEnabled(false);
        FNTextView headerLabel = (FNTextView) header.findViewById(R.id.headerTitle);
        headerLabel.setText(uiEntityHeader.getTitle());
        header.findViewById(R.id.systemMsg).setVisibility(GONE);
        headerLabel.setTypeFace(FNFont.FONT_SEMIBOLD);
    }

    /**
     * Set when an older page is requested and reset after a full load.
     */
    boolean willLoadPreviousData;

    /**
     * Asks for up to 20 messages before the earliest one loaded. Example: indx 50 gives 30 to 49.
     * indx 21 gives 1 to 20, since 0 is not negative. indx 15 gives 0 to 14. An indx of 1 or less
     * sends nothing. An empty first group also stops here.
     */
    private void loadMoreData() {
        willLoadPreviousData = true;
        if (isEmpty(chatsData.msgesByBusiDate) || isEmpty(chatsData.msgesByBusiDate.get(0).bneChatMsgs)) {
            return;
        }
        int indx = chatsData.msgesByBusiDate.get(0).bneChatMsgs.get(0).indexNum;
        if (indx > 1) {
            loadMoreData(indx - 21 >= 0 ? indx - 20 : 0, indx - 1);
        }
    }

    @Override
    public void createRow(View row, Object rowObject, int index) {
        row.findViewById(R.id.attachmentHdrLayout).setVisibility(GONE);
        LinearLayout rowContainer = row.findViewById(R.id.rowContainer);
        EOChatMsg bneChatMsg = (EOChatMsg) rowObject;
        // Position 1 is the first message under the top date header. Drawing it means the user has
        // reached the top, so older messages are requested.
        if (index == 1) {
            loadMoreData();
        }
        FNTextView systemMsg = row.findViewById(R.id.systemMsg);
        systemMsg.setVisibility(GONE);
        final ListItemViewHolder listItemViewHolder = getListItemViewHolder(row);
        View colorIndicatorForAttachment = row.findViewById(R.id.colorIndicatorForAttachment);

        // System messages appear as plain "text at date" lines without a bubble. The early return
        // also skips attaching the click listeners below.
        if (bneChatMsg.isSentBySystem) {
            systemMsg.setVisibility(VISIBLE);
            systemMsg.setText(String.format("%s at %s", bneChatMsg.msgText, bneChatMsg.dateStr()));
            rowContainer.setVisibility(View.GONE);
            return;
        } else {
            rowContainer.setVisibility(View.VISIBLE);
        }

        // Own messages align to the end with a quarter-width margin on the start side; others do
        // the reverse. Example: a screenWidthDp of 360 gives a margin value of 90.
        final boolean isExpenseBySameUser = bneChatMsg.isSameUser();
        rowContainer.setGravity(isExpenseBySameUser ? Gravity.END : Gravity.START);
        int widthPx = application().getContext().getResources().getConfiguration().screenWidthDp;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(isExpenseBySameUser ? widthPx / 4 : 0, 0, isExpenseBySameUser ? 0 : widthPx / 4, 0);
        listItemViewHolder.cardViewComment.setLayoutParams(params);
        // The sender name appears only on other people's messages in group chats, coloured from
        // the sender's initials.
        boolean showUserTitle = !isExpenseBySameUser && eoChatGroup.isGroup;
        if (showUserTitle) {
            listItemViewHolder.userName.setText(bneChatMsg.sentBy);
            String letter = FNImageUtil.imageInitials(bneChatMsg.sentBy);
            int color = FNImageUtil.imageColor(letter);
            listItemViewHolder.userName.setTextColor(color);
            listItemViewHolder.userName.setTypeFace(FNFont.FONT_SEMIBOLD);
            listItemViewHolder.userName.setVisibility(View.VISIBLE);
        } else {
            listItemViewHolder.userName.setVisibility(View.GONE);
        }
        listItemViewHolder.timing.setText(bneChatMsg.messageTime().timeString());
        listItemViewHolder.timing.setTypeFace(FNFont.FONT_SEMIBOLD);
        listItemViewHolder.commentDescription.setText(bneChatMsg.msgText);

        // Only own messages without an attachment get the blue bubble with white text. All others
        // are white with the normal text colour.
        int color = FNUIUtil.getColor(isEmpty(bneChatMsg.attachment) && isExpenseBySameUser ? R.color.blue_color : android.R.color.white);
        int textColor = FNUIUtil.getColor(isEmpty(bneChatMsg.attachment) && isExpenseBySameUser ? android.R.color.white : R.color.text_color);
        float radius = getDimension(R.dimen._10dp);
        colorIndicatorForAttachment.setVisibility(View.GONE);
        // An attachment row shows a file-type icon and the file name instead of the text. The
        // orange side strip is added only when the message is not forwarded.
        if (!isEmpty(bneChatMsg.attachment)) {
            listItemViewHolder.imageType.setVisibility(View.VISIBLE);
            listItemViewHolder.imageType.setImageResource(FNFileUtil.fileTypeImageResource(bneChatMsg.attachment.fileType));
            listItemViewHolder.commentDescription.setText(bneChatMsg.attachment.fileName);
            if (!bneChatMsg.isForwarded) {
                FNUIUtil.setBackgroundRound(colorIndicatorForAttachment, FNUIUtil.getColor(R.color.orange_color), new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                colorIndicatorForAttachment.setVisibility(View.VISIBLE);
            }
        } else {
            colorIndicatorForAttachment.setVisibility(View.GONE);
            listItemViewHolder.imageType.setVisibility(View.GONE);
        }
        listItemViewHolder.commentDescription.setTextColor(textColor);
        listItemViewHolder.commentDescription.setTypeFace(FNFont.FONT_SEMIBOLD);
        listItemViewHolder.timing.setTextColor(textColor);
        FNUIUtil.setBackgroundRect(listItemViewHolder.cardViewComment, color, color, 0, getDimension(R.dimen._7dp));
        listItemViewHolder.replayMsgText.setText(bneChatMsg.getReplayTextMsg());
        // The quoted block appears for replies and forwarded messages. The original sender line
        // appears for forwarded messages, and for replies only in group chats.
        listItemViewHolder.replyTextViewLayout.setVisibility(isEmpty(bneChatMsg.replyOfMsg) && !bneChatMsg.isForwarded ? GONE : VISIBLE);
        listItemViewHolder.msgInitiatedAt.setVisibility(bneChatMsg.isForwarded ? VISIBLE : GONE);
        listItemViewHolder.msgInitiatedBy.setVisibility(bneChatMsg.isForwarded || (!isEmpty(bneChatMsg.replyOfMsg) && eoChatGroup.isGroup) ? VISIBLE : GONE);
        listItemViewHolder.forwardIcon.setVisibility(bneChatMsg.isForwarded ? VISIBLE : GONE);

        listItemViewHolder.msgInitiatedAt.setText(bneChatMsg.msgInitiatedTime());
        listItemViewHolder.msgInitiatedBy.setText(bneChatMsg.getMsgInitiatedBy(eoChatGroup.isGroup));

        listItemViewHolder.retryProgressBar.setVisibility(bneChatMsg.isShowProgressBar() ? VISIBLE : GONE);
        listItemViewHolder.iconRetry.setVisibility(bneChatMsg.isRetryRequired() ? VISIBLE : GONE);
        FNUIUtil.setBackgroundRound(row.findViewById(R.id.colorIndicator), FNUIUtil.getColor(R.color.orange_color), new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        FNUIUtil.setBackgroundRect(listItemViewHolder.replyTextViewLayout, R.color.alice_blue, android.R.color.white, 0, getDimension(R.dimen._7dp));

        // Selection is re-derived from selectedChatMessages, using equals, on every bind, so a
        // reused row never keeps another message's highlight.
        bneChatMsg.setSelected(!isEmpty(selectedChatMessages) && selectedChatMessages.contains(bneChatMsg));

        // Captured at bind time and passed on to onMsgSelectionAction. The list refresh that
        // follows rebinds the row with the correct colour.
        int selectedMsgColor = FNUIUtil.getColor(bneChatMsg.isSelected() ? R.color.msg_selected : android.R.color.transparent);
        row.setBackgroundColor(selectedMsgColor);

        // Long press first deselects and removes the oldest selected message, then toggles this
        // one. Long-pressing the message that is already selected therefore removes it and adds it
        // back, so it stays selected.
        row.setOnLongClickListener(v -> {
            if (selectedChatMessages.size() > 0) {
                EOChatMsg eoChatMsg = selectedChatMessages.get(0);
                eoChatMsg.setSelected(false);
                selectedChatMessages.remove(eoChatMsg);
            }
            onMsgSelectionAction(row, bneChatMsg, selectedMsgColor);
            return true;
        });

        // Only stores the attachment and asks for permission 500. The download itself starts in
        // permissionGranted.
        listItemViewHolder.imageType.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View clickedView) {
                tempAttachment = bneChatMsg.attachment;
                getHostActivity().requestPermission(500);
            }
        });
        // Tapping does nothing unless a selection exists. A different selected message is swapped
        // for this one. Tapping the selected one toggles it off, and emptying the selection closes
        // the reply UI.
        row.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                if (selectedChatMessages.size() > 0) {
                    EOChatMsg eoChatMsg = selectedChatMessages.get(0);
                    if (!eoChatMsg.equals(bneChatMsg)) {
                        eoChatMsg.setSelected(false);
                        selectedChatMessages.remove(eoChatMsg);
                    }
                    onMsgSelectionAction(row, bneChatMsg, selectedMsgColor);
                }
            }
        });

        listItemViewHolder.retryProgressBar.setVisibility(bneChatMsg.isShowProgressBar() ? VISIBLE : GONE);
        listItemViewHolder.iconRetry.setVisibility(bneChatMsg.isRetryRequired() ? VISIBLE : GONE);
        // Retry walks tempList with a 1-based counter. Every pending entry whose text equals this
        // message's text, ignoring case, triggers a resend of this message with that counter.
        listItemViewHolder.iconRetry.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View v) {
                listItemViewHolder.iconRetry.setVisibility(GONE);
                int counter = 0;
                for (EOChatMsg eoChatMsg : tempList) {
                    counter++;
                    if (eoChatMsg.msgText().equalsIgnoreCase(bneChatMsg.msgText())) {
                        retryData(bneChatMsg, listItemViewHolder, v, counter);
                    }
                }
                listItemViewHolder.retryProgressBar.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Toggles the message in or out of the selection. Removing the last one resets the reply
     * state. The header then gets the count, whether reply is allowed and whether the chat is not
     * a system chat, and the list is rebound.
     */
    private void onMsgSelectionAction(View row, EOChatMsg bneChatMsg, int selectedMsgColor) {
        bneChatMsg.setSelected(!bneChatMsg.isSelected());
        row.setBackgroundColor(selectedMsgColor);

        if (bneChatMsg.isSelected()) {
            selectedChatMessages.add(bneChatMsg);
        } else {
            bneChatMsg.setSelected(false);
            selectedChatMessages.remove(bneChatMsg);
            if (isEmpty(selectedChatMessages)) {
                onCloseReply();
            }
        }
        zChatHeaderFragment.setViewVisibility(selectedChatMessages.size(), isReplyVisible(), !eoChatGroup.isSystem);
        notifyListItemDateSetChanged();
    }

    EOAttachment tempAttachment;

    /**
     * Request 500 is the one made by the attachment icon. The download runs only if an attachment
     * is still stored.
     */
    @Override
    public void permissionGranted(int requestID) {
        if (requestID == 500 && !isEmpty(tempAttachment)) {
            downloadAttachmentFile();
        }
    }

    /**
     * Fetches a presigned URL for the attachment, taken from the response's data~fileURL as a
     * String. LoadTask is then given that URL in a list, an empty string and the file name. When
     * it finishes, the file opens with a MIME type chosen from its name, or a "no data" toast is
     * shown. tempAttachment is cleared either way.
     */
    private void downloadAttachmentFile() {
        String path = "/getPresignedURL/" + tempAttachment.primaryKey;
        FNHttpRequest request = FNHttpUtil.initGetRequest("getPresignedURL", ersApplication().eRestGetRequestUrls(path));
        request.setResultKey("data~fileURL");
        request.setResultEntityType(String.class);
        IHttpCallback httpCallback = new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                String fileNameWithExtension = tempAttachment.fileName;
                List<String> awsUrl = new ArrayList<>();
                String url = (String) fnHttpResponse.resultObject();
                awsUrl.add(url);
                LoadTask loadTask = new LoadTask(new IAsyncCallback() {
                    @Override
                    public void postExecute(Object result) {
                        File file = (File) result;
                        tempAttachment = null;
                        if (file != null && file.exists()) {
                            notifyListItemDateSetChanged();
                            FNFileUtil.openFile(file, FNFileUtil.mimeType(file.getName()));
                        } else {
                            FNUIUtil.showToast(getString(R.string.noData));
                        }
                    }

                    @Override
                    public Object onExecute(Object... params) {
                        return null;
                    }
                });
                loadTask.execute(awsUrl, "", fileNameWithExtension);
            }

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return new WeakReference<>(ChitChatMsgFragment.this);
            }
        };
        startHttpWorker(httpCallback, request);
    }

    /**
     * Reply is offered only for exactly one selected message in an active, non-system chat.
     */
    private boolean isReplyVisible() {
        return !eoChatGroup.isSystem && eoChatGroup.isActive && selectedChatMessages.size() == 1;
    }

    private ListItemViewHolder getListItemViewHolder(View row) {
        ListItemViewHolder listItemViewHolder;
        if (isEmpty(row.getTag())) {
            listItemViewHolder = initListItems(row);
            row.setTag(listItemViewHolder);
        } else {
            listItemViewHolder = (ListItemViewHolder) row.getTag();
        }
        return listItemViewHolder;
    }

    private ListItemViewHolder initListItems(View row) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.userName = row.findViewById(R.id.userName);
        listItemViewHolder.timing = row.findViewById(R.id.timing);
        listItemViewHolder.commentDescription = row.findViewById(R.id.commentDescription);
        listItemViewHolder.replayMsgText = row.findViewById(R.id.replayMsgText);
        listItemViewHolder.msgInitiatedAt = row.findViewById(R.id.msgInitiatedAt);
        listItemViewHolder.msgInitiatedBy = row.findViewById(R.id.msgInitiatedBy);
        listItemViewHolder.forwardIcon = row.findViewById(R.id.forward_icon);
        listItemViewHolder.imageType = row.findViewById(R.id.image_type);
        listItemViewHolder.cardViewComment = row.findViewById(R.id.cardViewComment);
        listItemViewHolder.replyTextViewLayout = row.findViewById(R.id.replaytextViewLayout);
        listItemViewHolder.iconRetry = row.findViewById(R.id.iconRetry);
        listItemViewHolder.retryProgressBar = row.findViewById(R.id.retryProgressBar);
        return listItemViewHolder;
    }

    /**
     * The send button is made unclickable and disabled as soon as it is pressed, so repeated taps
     * cannot queue extra sends. It is also recorded as the last action view.
     */
    @Override
    public void preClick(View clickedView) {
        if (clickedView.getId() == addCommentBtn.getId()) {
            clickedView.setClickable(false);
            clickedView.setEnabled(false);
            application().setLastActionView(clickedView);
        } else {
            super.preClick(clickedView);
        }
    }

    @Override
    public void execute(View clickedView) {
        if (clickedView.getId() == closeReplyView.getId()) {
            onCloseReply();
        } else if (clickedView.getId() == addCommentBtn.getId()) {
            sendMessage(clickedView, null);
        } else if (clickedView.getId() == R.id.icon_attachment) {
            willReloadPageOnResume = false;
            // The picker limit is 5 MB minus the pending attachment's size: 5,242,880 bytes, or
            // 4,242,880 when a 1,000,000-byte attachment is pending.
            FNUtil.startImageDocumentPicker(getHostActivity(), 1, 1024 * 1024 * 5 - attachmentSize(), 2);
        }
    }

    private long attachmentSize() {
        // A missing attachment counts as 0 bytes.
        return eoAttachment != null ? FNObjectUtil.longValue(eoAttachment.fileSize) : 0;
    }

    /**
     * Clears the reply preview and flag, drops the selection and restores the normal hint.
     */
    private void onCloseReply() {
        replyTextView.setVisibility(View.GONE);
        isReplyMsg = false;
        selectedChatMessages = new ArrayList<>();
        msgTxtBox.setHint(R.string.type_a_msg);
    }

    /**
     * Rejects a send only when the box is empty and no attachment is given. Anything else goes
     * through the restricted-word handling first.
     */
    public void sendMessage(View view, EOAttachment attachment) {
        if (isEmptyView(msgTxtBox) && isEmpty(attachment)) {
            showErrorIndicator(R.string.please_enter_a_comment);
        } else {
            applyProfanity(view, attachment);
        }
    }

    /**
     * Adds the message locally before the request is sent. It goes into tempList and into the last
     * date group, or into a new group when the last group's date is not today. The view is redrawn
     * and the box cleared; on failure the local entry is marked NOT_DELIVERED.
     */
    public void sendMessage(View view, EOAttachment attachment, String text) {
        EOChatMsg eoChatMsg;
        if (isEmpty(attachment)) {
            eoChatMsg = new EOChatMsg(text);
        } else {
            eoChatMsg = new EOChatMsg(text, attachment);
        }
        localMsg = eoChatMsg;
        tempList.add(localMsg);
        // Creates an empty group when nothing has loaded yet, so the first message of a new chat
        // can still be shown.
        if (isEmpty(chatsData)) {
            chatsData = new EOChatGroup();
        }

        if (isEmpty(chatsData.msgesByBusiDate) || !chatsData.msgesByBusiDate.get(chatsData.msgesByBusiDate.size() - 1).msgDate().equals(currentDate())) {
            chatsData.msgesByBusiDate.add(new MsgGrpByBusiDate(localMsg));
        } else {
            chatsData.msgesByBusiDate.get(chatsData.msgesByBusiDate.size() - 1).bneChatMsgs.add(localMsg);
        }
        willScrollOnBottom = true;
        dataToView();
        // Called again because chatsData may have just been created, which lets close-reply be
        // wired now.
        setClickListeners();
        setAccessibility();
        msgTxtBox.setText("");

        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                eoAttachment = null;
                onMessageSent((EOChatGroup) fnHttpResponse.resultObject());
                setListViewAdapter(R.layout.row_comment, msgArray());
                setListItemPosition(msgArray().size());
                replyTextView.setVisibility(View.GONE);
                willReloadBackScreen = true;
            }

            @Override
            public void onHttpFailure(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                eoAttachment = null;
                eoChatMsg.status = StatusEnum.NOT_DELIVERED.toString();
                replyTextView.setVisibility(View.GONE);
                setListViewAdapter(R.layout.row_comment, msgArray());
                setListItemPosition(msgArray().size());
                willReloadBackScreen = true;
            }

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return new WeakReference<>(ChitChatMsgFragment.this);
            }
        }, msgRequest(view, localMsg.msgText(), attachment), false);
        // msgRequest has already run as an argument above and read the reply target, so clearing a
        // single selection here does not drop it from the request.
        if (selectedChatMessages.size() == 1) {
            onCloseReply();
        }
    }

    /**
     * Messages sent from this screen and not yet confirmed. onMessageSent removes the entries the
     * server reply matches and re-adds the rest, so they stay visible after chatsData is replaced.
     */
    private final ArrayList<EOChatMsg> tempList = new ArrayList<>();
    /**
     * Most recent message created by sendMessage.
     */
    EOChatMsg localMsg;

    /**
     * Shows the single selected message's plain text as the reply preview, collapses the header's
     * selection bar, sets the reply flag and focuses the box with the keyboard open.
     */
    @Override
    public void replayMsg() {
        if (selectedChatMessages.size() == 1) {
            replyTextView.setVisibility(View.VISIBLE);
            replyComment.setText(selectedChatMessages.get(0).getPlainTxtFrmHTML());
            replyComment.setFocusable(true);
            zChatHeaderFragment.hideMsgContainer();
            zChatHeaderFragment.showTitle();
            isReplyMsg = true;
            notifyListItemDateSetChanged();
            msgTxtBox.setHint(R.string.writeareplay);
            msgTxtBox.requestFocus();
            FNUIUtil.showKeyBoard(getHostActivity(), msgTxtBox);
        }
    }

    /**
     * The bundle keeps the current selection list. A new empty list takes its place, so the
     * forward screen's list is not changed here.
     */
    @Override
    public void openForwardMsgPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("eoChatMsgArray", selectedChatMessages);
        bundle.putParcelable("eoChatsGroup", bneChatHomeScreen);
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.forwardto));
        getHostActivity().updateFragment(new ForwardFragment(), bundle);
        selectedChatMessages = new ArrayList<>();
    }

    /**
     * Joins the plain text of the selected messages, one per line; "hi" and "ok" become "hi\nok".
     * The toast shows the count, then the selection and header are reset.
     */
    @Override
    public void copyMsg() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder clipboardText = new StringBuilder();
        for (EOChatMsg bneChatMsg : selectedChatMessages) {
            if (isNonEmptyStr(clipboardText.toString())) {
                clipboardText.append("\n");
            }
            clipboardText.append(bneChatMsg.getPlainTxtFrmHTML());
        }
        ClipData clip = ClipData.newPlainText("MsgText", clipboardText.toString());
        Toast.makeText(getContext(), selectedChatMessages.size() + " " + getString(R.string.message_copy), Toast.LENGTH_SHORT).show();
        clipboard.setPrimaryClip(clip);
        zChatHeaderFragment.hideMsgContainer();
        zChatHeaderFragment.showTitle();
        selectedChatMessages = new ArrayList<>();
        notifyListItemDateSetChanged();
    }

    /**
     * Returns an empty list when nothing has loaded, so msgArray yields no rows.
     */
    private ArrayList<MsgGrpByBusiDate> commentArray() {
        return chatsData != null ? chatsData.msgesByBusiDate : new ArrayList<>();
    }

    /**
     * Example: two dates holding 3 and 2 messages give 7 rows: header, 3 messages, header, 2
     * messages.
     */
    private ArrayList<Object> msgArray() {
        bneChatMsgesArray.clear();
        ArrayList<MsgGrpByBusiDate> msgesByBusiDateList = commentArray();
        for (MsgGrpByBusiDate msgGrpByBusiDate : msgesByBusiDateList) {
            FNUIEntityHeader uiEntityHeader = new FNUIEntityHeader();
            uiEntityHeader.setTitle(msgGrpByBusiDate.timeString());
            bneChatMsgesArray.add(uiEntityHeader);
            bneChatMsgesArray.addAll(msgGrpByBusiDate.bneChatMsgs);
        }
        return bneChatMsgesArray;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so notifications are handled only while the
        // screen is in the foreground.
        getHostActivity().registerReceiver(notificationBroadcast, new IntentFilter("FNNotification.Broadcast"));
        if (willReloadPageOnResume) {
            reloadPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getHostActivity().unregisterReceiver(notificationBroadcast);
    }

    /**
     * Resends the message's text and attachment. Success merges the server reply and hides both
     * indicators. Failure shows the retry icon again. The reply flag in effect at retry time still
     * decides whether a reply target is sent.
     */
    private void retryData(EOChatMsg bneChatMsg, ListItemViewHolder listItemViewHolder, View v, int counter) {
        numberChats = counter;
        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                onMessageSent((EOChatGroup) fnHttpResponse.resultObject());

                listItemViewHolder.retryProgressBar.setVisibility(GONE);
                listItemViewHolder.iconRetry.setVisibility(GONE);
                dataToView();
                setAccessibility();
            }

            @Override
            public void onHttpFailure(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                listItemViewHolder.iconRetry.setVisibility(VISIBLE);
                dataToView();
                setAccessibility();
            }

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return new WeakReference<>(ChitChatMsgFragment.this);
            }
        }, msgRequest(v, bneChatMsg.msgText(), bneChatMsg.attachment), false);

    }

    /**
     * Replaces chatsData with the server's group and copies its active state and key back into
     * eoChatGroup. The reply must hold at least one date group with at least one message, because
     * the newest message is read from the last group.
     */
    private void onMessageSent(EOChatGroup chatResponse) {
        chatsData = chatResponse;
        eoChatGroup.isActive = chatsData.isActive;

        zChatHeaderFragment.hideMsgContainer();
        zChatHeaderFragment.showTitle();
        eoChatGroup.primaryKey = chatsData.primaryKey;

        selectedChatMessages = new ArrayList<>();
        ArrayList<EOChatMsg> bneChatMsgArray =
                chatsData.msgesByBusiDate.get(chatsData.msgesByBusiDate.size() - 1).bneChatMsgs;
        EOChatMsg bneChatMsg = bneChatMsgArray.get(bneChatMsgArray.size() - 1);
        // Pending entries are matched against that newest message by equal non-empty text, or by
        // equal attachment file names.
        for (int i = 0; i < tempList.size(); i++) {
            EOChatMsg chatMsg = tempList.get(i);
            if ((isNonEmptyStr(chatMsg.msgText()) && isNonEmptyStr(bneChatMsg.msgText()) && chatMsg.msgText().equals(bneChatMsg.msgText()))
                    || (chatMsg.attachment != null && bneChatMsg.attachment != null && chatMsg.attachment.fileName.equals(bneChatMsg.attachment.fileName))) {
                tempList.remove(i);
                --numberChats;
            }
        }
        // Pending entries still unmatched go back into the newest group, sorted by messageTime, so
        // they stay visible with their status.
        if (!isEmpty(tempList)) {
            bneChatMsgArray.addAll(tempList);
        }

        FNListSort.sort(bneChatMsgArray, "messageTime");
        notifyListItemDateSetChanged();
        isReplyMsg = false;
    }

    /**
     * Builds the send request. A reply adds the first selected message's key, and the group key
     * and recipient tell the server where the message goes.
     */
    private FNHttpRequest msgRequest(View view, String msgText, EOAttachment attachment) {
        FNHttpRequest request = ersApplication().initRequest("sendMessage", view);
        request.setAllowResetDevice(false);
        request.addToObjectHash("emailID", ersApplication().emailID());
        request.addToObjectHash("typeID", eoChatGroup.typeID);
        request.addToQueryParamHash("headerID", selectedObject().scuPK);
        if (isReplyMsg) {
            request.addToObjectHash("eoChatMsg", selectedChatMessages.get(0).primaryKey);
        }
        request.addToObjectHash("msgText", msgText);
        request.addToObjectHash("toCustUser", eoChatGroup.toCustUser);
        request.addToObjectHash("primaryKey", eoChatGroup.primaryKey);
        if (!isEmpty(attachment)) {
            // The attachment is sent as its data, file name, size and type.
            request.addToObjectHash("attachmentDetail", attachment.objectMapForKeys("data~fileName~fileSize~fileType"));
        }
        request.setResultEntityType(EOChatGroup.class);
        return request;
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        // 510 is the picker result. Only the first picked file is used, and it is sent at once
        // along with any text in the box.
        if (requestCode == 510) {
            if (resultCode == Activity.RESULT_OK) {
                FNFilePicker.getPickedFiles(getContext(), data, new FilePickerCallback() {
                    @Override
                    public void onSuccess(ArrayList<MediaFile> mediaFiles) {
                        EOAttachment eoAttachment = new EOAttachment();
                        eoAttachment.data = mediaFiles.get(0).getEncodedStringWithoutFileInfo();
                        eoAttachment.fileName = mediaFiles.get(0).getFileNameWithExtension();
                        eoAttachment.fileSize = mediaFiles.get(0).getSize();
                        eoAttachment.fileType = mediaFiles.get(0).getMimeType();
                        ChitChatMsgFragment.this.eoAttachment = eoAttachment;
                        sendMessage(view, eoAttachment);
                        willReloadPageOnResume = true;
                    }

                    @Override
                    public void onError() {
                        ChitChatMsgFragment.this.eoAttachment = null;
                    }
                });
            } else {
                willReloadPageOnResume = true;
            }
        }
    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse response) {
        if ("chatMsgesForGrp".equals(request.actionId())) {
            // A missing startIndex means a full load. A full load replaces chatsData, while a page
            // is merged into the existing data.
            if (isEmpty(request.requestForKey("objectHash~startIndex"))) {
                chatsData = (EOChatGroup) response.resultObject();
                if (!isEmpty(chatsData)) {
                    FNListSort.sort(chatsData.msgesByBusiDate, "fnCommentedAt");
                }
                setClickListeners();
                dataToView();
                setAccessibility();
                // The first render above still scrolls to the bottom. Clearing the flag afterwards
                // makes later page loads keep their position.
                willScrollOnBottom = false;
                willLoadPreviousData = false;
                willReloadBackScreen = true;
                willReloadPageOnResume = true;
            } else {
                super.onHttpSuccess(request, response);
                ArrayList<MsgGrpByBusiDate> data = ((EOChatGroup) response.resultObject()).msgesByBusiDate;
                margeData(data);
                dataToView();
                setAccessibility();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // With messages selected, back clears the selection and resets the header instead of
        // passing the event to the base class.
        if (!isEmpty(selectedChatMessages)) {
            selectedChatMessages.clear();
            zChatHeaderFragment.setViewVisibility(selectedChatMessages.size(), isReplyVisible(), !eoChatGroup.isSystem);
            notifyListItemDateSetChanged();
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onEditDelAction() {

    }

    @Override
    public boolean isSearchEnable() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Parcelable parcelableExtra = null;
        if (data != null) {
            parcelableExtra = data.getParcelableExtra("eoChatGroup");
        }
        // When a returned group is present, it replaces the current one, and a toast reports
        // whether it is now blocked or unblocked.
        if (parcelableExtra instanceof EOChatGroup) {
            this.eoChatGroup = (EOChatGroup) parcelableExtra;

            FNUIUtil.showToast(eoChatGroup.isBlocked ? getString(R.string.block_toast, eoChatGroup.name) : getString(R.string.unblock_toast, eoChatGroup.name));
        }
    }

    public void readRestrictWordFile() {
        // Downloads the restricted-word file as a string, with error and info messages turned off.
        // The reply goes to the callback passed here, not to the fragment's onHttpSuccess.
        FNHttpUrl url = new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, FNStringUtil.getStringForID(R.string.restricted_words_file_url));
        FNHttpRequest request = FNHttpUtil.initGetRequest("chatMsgesForGrp", url);
        request.setResultType(HttpResultType.STRING);
        request.setShowError(false);
        request.setShowInfo(false);
        request.setAllowResetDevice(false);
        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq ihttpReq, FNHttpResponse fnHttpResponse) {
                String object = (String) fnHttpResponse.responseResult.getDataObject();
                if (isNonEmpty(object)) {
                    object = object.trim();
                    // one restricted word per line
                    String[] lineBreaker = object.split("\n");
                    fileRestrictWord = new ArrayList<>(Arrays.asList(lineBreaker));
                }

            }

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return new WeakReference<>(ChitChatMsgFragment.this);
            }
        }, request, false);
    }

    /**
     * Keeps the first character and replaces each remaining one with "*": "darn" becomes "d***".
     * Null or empty input gives an empty buffer.
     */
    private StringBuffer maskWord(String word) {
        StringBuffer stringBuffer = new StringBuffer();
        if (isNonEmpty(word)) {
            stringBuffer.append(word.substring(0, 1));
            for (int index = 1; index < word.length(); index++) {
                stringBuffer.append("*");
            }
        }

        return stringBuffer;
    }

    private void applyProfanity(View view, EOAttachment attachment) {
        String textMsg = getTextFromView(msgTxtBox);
        // Type 1 masks restricted words and sends. Type 2 refuses the whole message with a dialog
        // and clears the box. Any other value sends the text unchanged.
        switch (currentUser().censorshipType) {
            case 1:
                String[] words = textMsg.trim().split("[\\s@&.?$+-,!']");
                if (fileRestrictWord != null) {
                    for (String word : words) {
                        for (String restrictedWord : fileRestrictWord) {
                            if (word.toLowerCase().equalsIgnoreCase(restrictedWord)) {
                                // Matching ignores case, but the replacement uses the word as
                                // typed. Example: restricted "darn" matches "DARN", and "you DARN
                                // cat" becomes "you D*** cat".
                                textMsg = textMsg.replaceAll("\\b" + word + "\\b", maskWord(word).toString());
                            }
                        }
                    }
                }
                sendMessage(view, attachment, textMsg);
                break;
            case 2:
                if (isRestrictedWord()) {
                    new FNAlertDialog(getContext(), false, false).show(R.string.profinity_msg);
                    msgTxtBox.setText("");
                } else {
                    sendMessage(view, attachment, textMsg);
                }
                break;
            default:
                sendMessage(view, attachment, textMsg);
        }
    }

    /**
     * Re-reads the box. It returns true when any word equals a restricted entry, ignoring case,
     * and false for empty text or before the list has loaded.
     */
    private boolean isRestrictedWord() {
        String msgTxt = getTextFromView(msgTxtBox);
        if (isNonEmpty(msgTxt) && fileRestrictWord != null) {
            String[] words = msgTxt.split("[\\s@&.?$+-,!']");
            for (String word : words) {
                for (String restrictedWord : fileRestrictWord)
                    if (word.toLowerCase().equalsIgnoreCase(restrictedWord)) {
                        return true;
                    }
            }
        }
        return false;
    }
}
