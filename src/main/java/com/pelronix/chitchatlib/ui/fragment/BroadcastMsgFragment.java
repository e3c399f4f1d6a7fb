/*
 * Last step of sending a broadcast: takes the group type IDs and store keys from the arguments,
 * lets the user type a message and posts it to the server. While the view loads, it fetches a
 * newline-separated list of restricted words. The user's censorship type then decides whether
 * matching words are masked, the message is refused, or it is sent unchanged. After a successful
 * broadcast, dismissing the result message returns to the message menu.
 */
package com.pelronix.chitchatlib.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.pelronix.chitchatlib.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BroadcastMsgFragment extends ERSFragment {
    private ArrayList<String> broadcastTo;
    private long [] siteTo;
    private FNEditText messageView;
    private FNButton broadcast;
    private List<String> fileRestrictWord;

    @Override
    protected void getArgs()
    {
        // broadcastTo and siteTo become the request's targets in sendMessage.
        broadcastTo = getArguments().getStringArrayList("broadcastTo");
        siteTo = getArguments().getLongArray("siteTo");
    }

    @Override
    protected int fragmentLayout()
    {
        return R.layout.fragment_broad_cast_msg;
    }

    @Override
    protected void loadView()
    {
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        broadcast = findViewById(R.id.submitButton);
        messageView = findViewById(R.id.messageView);
        FNUIUtil.setBackgroundRect(broadcast, FNUIUtil.getColor(R.color.light_blue_color), getDimensionInt(R.dimen._50dp) );
        broadcast.setText(R.string.broadcast);
        // The download starts while the view loads; until it arrives, no word counts as
        // restricted.
        readRestrictWordFile();
    }

    @Override
    protected void dataToView()
    {
    }

    @Override
    protected void setClickListeners()
    {
        broadcast.setOnClickListener(this);
    }

    @Override
    public void execute(View view)
    {
        if (view.getId() == R.id.submitButton)
        {
            // Empty input is refused before any filtering or request.
            if(!isEmpty(messageView.getText()))
            {
                applyProfanity();
            }
            else
            {
                showErrorIndicator(R.string.empty_msg);
            }
        }
    }

    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq pIHTTPReq, FNHttpResponse pFNHttpResponse)
    {
        // Only a successful broadcast navigates away; other requests and errors leave the screen
        // as it is.
        if ("broadCastMsg".equals(pIHTTPReq.actionId()) && !pFNHttpResponse.isError())
        {
            FNApplicationHelper.application().getActivity().navigateToMenu("MENU_MESSAGE", true);
        }
    }

    public void readRestrictWordFile()
    {
        // Downloads the word list from the image server with errors and info messages turned off,
        // so a failed download silently leaves the list unset.
        FNHttpRequest httpRequest = FNHttpUtil.initGetRequest("chatMsgesForGrp", new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, FNStringUtil.getStringForID(R.string.restricted_words_file_url)));
        httpRequest.setResultType(HttpResultType.STRING);
        httpRequest.setShowError(false);
        httpRequest.setShowInfo(false);
        httpRequest.setAllowResetDevice(false);
        startHttpWorker(new IHttpCallback()
        {
            @Override
            public void onHttpSuccess(IHTTPReq pIHTTPReq, FNHttpResponse pFNHttpResponse)
            {
                String dataObject = (String) pFNHttpResponse.responseResult.getDataObject();
                if(BroadcastMsgFragment.this.isNonEmpty(dataObject))
                {
                    dataObject = dataObject.trim();
                    // One restricted word per line; the trim first drops surrounding whitespace
                    // such as a trailing newline.
                    String [] words = dataObject.split("\n");
                  fileRestrictWord = new ArrayList<>(Arrays.asList(words));
                }
            }

            @Override
            public WeakReference<Fragment> currentFragmentRef()
            {
                // Gives the worker a weak reference to this fragment.
                return new WeakReference<>(BroadcastMsgFragment.this);
            }
        }, httpRequest, false);
    }

    /**
     * Keeps the first character and replaces the rest with stars, so "darn" becomes "d***"; an
     * empty word gives an empty buffer.
     */
    private StringBuffer maskWord(String word)
    {
        StringBuffer stringBuffer = new StringBuffer();
        if(isNonEmpty(word))
        {
            stringBuffer.append(word.substring(0, 1));
            for (int i = 1; i < word.length(); i++)
            {
                stringBuffer.append("*");
            }
        }
       return stringBuffer;
    }

    /**
     * Censorship type 1 masks each restricted word in place, type 2 refuses the message and clears
     * the input, and any other type sends the text unchanged.
     */
    public void applyProfanity()
    {
        String messageText = getTextFromView(messageView);
        switch (currentUser().censorshipType)
        {
            case 1:
                // Splits on whitespace and on punctuation such as @ & . ? $ , ! and the
                // apostrophe.
                String[] words = messageText.trim().split("[\\s@&.?$+-,!']");
                for (String word : words)
                {
                    if (fileRestrictWord != null && fileRestrictWord.size() > 0)
                    {
                        for (String restrictedword : fileRestrictWord)
                        {
                            // Case-insensitive match between the message word and a list entry.
                            if (word.toLowerCase().equalsIgnoreCase(restrictedword))
                            {
                                // Every whole-word occurrence is replaced by its masked form,
                                // keeping the first letter: with "darn" listed, "Darn it" becomes
                                // "D*** it".
                                messageText = messageText.replaceAll("\\b" + word + "\\b", maskWord(word).toString());
                            }
                        }
                    }
                }
                sendMessage(messageText);
                break;
            case 2:
                // Refuses the whole message when any word matches; the user sees the alert and has
                // to type it again.
                if (isRestrictedWord())
                {
                    new FNAlertDialog(getContext(), false, false).show(R.string.profinity_msg);
                    messageView.setText("");
                }
                else
                {
                    sendMessage(messageText);
                }
                break;
            default:
                sendMessage(messageText);
        }
    }

    private void sendMessage(String messageText)
    {
        // Posts the text with the sender's email, the group type IDs and the store keys; the
        // outcome is handled in onHttpMsgDlgDismiss.
        FNHttpRequest httpRequest = ersApplication().initRequest( "broadCastMsg", new FNView("PAGE_LOAD", "PAGE_LOAD"));
        httpRequest.setAllowResetDevice(false);
        httpRequest.addToObjectHash("emailID", ersApplication().emailID());
        httpRequest.addToObjectHash("msgText", messageText);
        httpRequest.addToObjectHash("broadcastTo", broadcastTo);
        httpRequest.addToObjectHash("siteTo", siteTo);
        startHttpWorker(this, httpRequest);
    }

    /**
     * Compares each lowercased word with each non-blank list entry exactly as written, so on the
     * list side the match is case-sensitive.
     */
    private boolean isRestrictedWord() {
        // word list may not be loaded yet or its download may have failed
        if (fileRestrictWord == null) {
            return false;
        }
        String[] splitWord = getTextFromView(messageView).split("[\\s@&.?$+-,!']");
        for(String word: splitWord) {
            for(String words: fileRestrictWord) {
                if (isNonEmptyStr(words) && word.toLowerCase().equals(words)) {
                    return true;
                }
            }
        }
        return false;
    }
}
