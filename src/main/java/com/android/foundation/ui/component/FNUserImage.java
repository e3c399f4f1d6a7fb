/*
 * Shows a user's picture as a circle cropped by Picasso, or, when no picture is usable, a colored
 * frame with the name's initials. Each setter stores one image source and the default drawable,
 * then calls loadImage. loadImage picks the first source that is set, in the order URL, URI, file,
 * resource, and falls back to the default drawable. Setting one source never clears the others, so
 * a URL set earlier still wins over a later URI, file or resource. When a name is supplied, a
 * failed load also switches to the initials frame.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.foundation.R;
import com.android.foundation.filepicker.helper.FNImageUtil;
import com.android.foundation.util.CircleTransform;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import org.apache.commons.text.StringEscapeUtils;

public class FNUserImage extends LinearLayout
{
    private FNImageView userImg;
    private FNFrameIcon userAlphaImg;
    private String url;
    private Uri uri;
    private File file;
    /**
     * imgWidth and imgHeight stay 0 until evaluateSize fills them, and 0 means Picasso does not
     * resize.
     */
    private int imgRes, imgWidth, imgHeight;
    private Drawable defaultImg;
    
    public FNUserImage(Context context)
    {
        this(context, null);
    }

    public FNUserImage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FNUserImage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        init(attrs, defStyleAttr);
        
    }

    private void init(AttributeSet attrs, int defStyleAttr)
    {
        // In the layout editor nothing is inflated, so the child views stay null there.
        if(isInEditMode())
        {
            return;
        }
        
        LayoutInflater.from(getContext()).inflate(R.layout.fn_user_imageview, this, true);
        
        userImg = (FNImageView) findViewById(R.id.userImg);
        userAlphaImg = (FNFrameIcon) findViewById(R.id.userAlphaImg);
        
        file = null;
        uri = null;
        url = null;
        defaultImg = FNUIUtil.getDrawable(R.drawable.noimage);
        
        loadAttributes(attrs);
    }
    
    private void loadAttributes(AttributeSet attrs)
    {
        if(attrs == null)
        {
            return;
        }
        
        // Missing or zero dimensions are read as 0, which the setters below ignore, so the frame
        // keeps its own defaults.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FNUserImage);
        
        float frameDimen = ta.getDimension(R.styleable.FNUserImage_frameDimen, 0);
        float iconDimen = ta.getDimension(R.styleable.FNUserImage_iconDimen, 0);
        
        setFrameSize(frameDimen);
        setIconSize(iconDimen);
        
        ta.recycle();
    }

    public void setFrameSize(float size)
    {
        if(size <= 0)
        {
            return;
        }
        
        userAlphaImg.setFramePixel(size);
    }
    
    public void setIconSize(float size)
    {
        if(size <= 0)
        {
            return;
        }
        
        userAlphaImg.setIconPixel(size);
    }

    public void setURI(Uri uri, int drawable)
    {
        setURI(uri, FNUIUtil.getDrawable(drawable));
    }

    public void setURI(Uri uri, Drawable defaultImg)
    {
        this.uri = uri;
        this.defaultImg = defaultImg;
        
        loadImage();
    }

    public void setImageFile(File file, int drawable)
    {
        setImageFile(file, FNUIUtil.getDrawable(drawable));
    }

    public void setImageFile(File file, Drawable defaultImg)
    {
        this.file = file;
        this.defaultImg = defaultImg;
        
        loadImage();
    }

    public void setImageDrawable(int drawable)
    {
        setImageDrawable(FNUIUtil.getDrawable(drawable));
    }
    /**
     * An empty drawable is ignored, leaving whatever image is showing. Otherwise it replaces the
     * photo and hides the initials frame.
     */
    public void setImageDrawable(Drawable drawable)
    {
        if(FNObjectUtil.isEmpty(drawable))
        {
            return;
        }
        
        userImg.setImageDrawable(drawable);
        userImg.setVisibility(VISIBLE);
        userAlphaImg.setVisibility(GONE);
    }

    public void setURL(String url)
    {
        setURL(url, R.drawable.noimage);
    }
    
    public void setURL(String url, int drawable)
    {
        setURL(url, FNUIUtil.getDrawable(drawable));
    }

    public void setURL(String url, Drawable defaultImg)
    {
        // HTML entities in the URL are decoded, so &amp; becomes &, before Picasso loads it.
        this.url = StringEscapeUtils.unescapeHtml3(url);
        this.defaultImg = defaultImg;
        
        loadImage();
    }
    
    public void setURL(String url, String nm)
    {
        setURL(url, nm, R.drawable.noimage);
    }
    public void setURL(String url, String nm, int drawable)
    {
        setURL(url, nm, FNUIUtil.getDrawable(drawable));
    }
    public void setURL(String url, String nm, Drawable defaultImg)
    {
        this.url = StringEscapeUtils.unescapeHtml3(url);
        String userName = FNImageUtil.imageInitials(nm);
        
        // When FNImageUtil.isAlphaImg accepts the URL, the initials are drawn without loading
        // anything, and the default drawable passed in is not stored. Otherwise the name is passed
        // to loadImage so a failed load can fall back to the initials.
        if(FNImageUtil.isAlphaImg(this.url) && FNObjectUtil.isNonEmptyStr(nm))
        {
            userImg.setVisibility(GONE);
            userAlphaImg.setVisibility(VISIBLE);
            
            userAlphaImg.setFrameColor(FNImageUtil.imageColor(userName));
            userAlphaImg.setIcon(userName);
        }
        else
        {
            this.defaultImg = defaultImg;
            loadImage(userName);
        }
    }
    
    public void setImageResource(int res)
    {
        imgRes = res;
        loadImage();
    }
    
    private void loadImage()
    {
        loadImage(null);
    }
    
    private void loadImage(String nm)
    {
        // The photo view is shown before loading starts, so a later success replaces any initials
        // shown earlier.
        userAlphaImg.setVisibility(GONE);
        userImg.setVisibility(VISIBLE);
        evaluateSize();
        
        RequestCreator creator = null;
        Picasso picasso = Picasso.get();
        if(FNObjectUtil.isNonEmptyStr(url))
        {
            creator = picasso.load(url);
        }
        else if(uri != null)
        {
            creator = picasso.load(uri);
        }
        else if(file != null)
        {
            creator = picasso.load(file);
        }
        else if(imgRes != 0)
        {
            creator = picasso.load(imgRes);
        }
        
        if(creator != null)
        {
            // Both sizes must be known before resizing, because centerCrop needs a target box.
            if(imgWidth > 0 && imgHeight > 0)
            {
                creator.resize(imgWidth, imgHeight).centerCrop();
            }
            
            creator
                .transform(new CircleTransform())
                .error(R.drawable.error_userimg)
                .into(userImg, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                    
                    }
    
                    @Override
                    public void onError(Exception e)
                    {
                        // Without a name the error drawable set above stays visible.
                        if(FNObjectUtil.isNonEmptyStr(nm))
                        {
                            userImg.setVisibility(GONE);
                            String userName = FNImageUtil.imageInitials(nm);
    
                            userAlphaImg.setVisibility(VISIBLE);
    
                            userAlphaImg.setFrameColor(FNImageUtil.imageColor(userName));
                            userAlphaImg.setIcon(userName);
                        }
                    }
                });
        }
        else
        {
            setImageDrawable(defaultImg);
        }
    }
    
    /**
     * Target size comes from the layout params and is computed once: after either field is
     * non-zero it is kept. Width 120px with height WRAP_CONTENT gives 120 and the _50dp dimension.
     * When both sides are WRAP_CONTENT or MATCH_PARENT, neither is set and no resize happens.
     */
    public void evaluateSize()
    {
        if(getLayoutParams() == null)
        {
            return;
        }
        
        if((getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
            || getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
            && (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
            || getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT))
        {
            return;
        }
        
        if(imgWidth == 0)
        {
            imgWidth = getLayoutParams().width > 0 ? getLayoutParams().width : FNUIUtil.getDimensionInt(R.dimen._50dp);
        }
        
        if(imgHeight == 0)
        {
            imgHeight = getLayoutParams().height > 0 ? getLayoutParams().height : FNUIUtil.getDimensionInt(R.dimen._50dp);
        }
    }
    
}
