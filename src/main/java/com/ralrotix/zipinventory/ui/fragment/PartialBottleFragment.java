/*
 * Lets the user set how full a partial bottle is by dragging a thumb image down a container,
 * snapping to quarters from 0.00 to 1.00. Once the container is laid out, its on-screen top and
 * bottom are stored and the starting fill is drawn from the quantity passed in. Touch events then
 * move the thumb, the tag and the bottom-aligned fill view, and record the chosen quarter as a
 * string. On Done or back, outside tab view, that string is written into the chosen unit of
 * measure of the passed vendor item, and the row position is sent to the target fragment.
 */
package com.ralrotix.zipinventory.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrotix.foundation.ui.base.ERSFragment;
import com.ralrotix.zipinventory.R;
import com.ralrotix.zipinventory.entity.EOVendorItem;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTag;
import com.android.foundation.util.FNStringUtil;

public class PartialBottleFragment extends ERSFragment{

    private FNButton submitBtn;
    private FNImageView imageView;
    private LinearLayout filledBG;
    private FrameLayout container;
    private FNTag fnTag;

    /**
     * Starting quantity from the arguments. dataToView recognises only 0, 0.25, 0.5, 0.75 and 1.0.
     */
    private double bottleQty;
    private int itemPosition;
    private int eoUomPosition;
    /**
     * Screen Y of the container's top and bottom. Both stay 0 until the runnable posted in
     * loadView runs, and every touch band is computed from them.
     */
    private int minYValue;
    private int maxYValue;
    /**
     * Offset from the container top that places the thumb for the starting quantity. It is a
     * field, so a quantity that matches no quarter reuses whatever value it already holds.
     */
    private float setInitialValue;
    /**
     * Stays null until a down or up touch lands inside the container. reloadBack writes a count
     * only when it is set.
     */
    private String countValue;


    /**
     * In tab view only the quantity is read, so eoVendorItem stays null and nothing is written
     * back.
     */
    private boolean isTabView;
    private EOVendorItem eoVendorItem;

    @Override
    protected void getArgs() {
        isTabView = getArgsBoolean("isTabView");
        if(isTabView)
        {
            bottleQty = getArgsDouble("partialBottle");
        }
        else
        {
            itemPosition = getArgsInt("itemPosition");
            bottleQty = getArgsDouble("partialBottle");
            eoVendorItem = (EOVendorItem) getParcelable("vendorItem");
            eoUomPosition = getArgsInt("eoUomPosition");
        }

    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    protected void loadView() {
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        submitBtn = (FNButton) findViewById(R.id.submitButton);
        submitBtn.setText(FNStringUtil.getStringForID(R.string.text_done));
        imageView = (FNImageView) findViewById(R.id.button);
        filledBG = (LinearLayout)findViewById(R.id.filledBG);
        container = (FrameLayout) findViewById(R.id.container);
        fnTag = (FNTag) findViewById(R.id.ziMsgLayout);

        // Posting defers the measurement until after layout, when getHeight and the screen
        // location are final. dataToView is called from here so the starting fill uses the real
        // bounds.
        container.post(new Runnable()
        {
            @Override
            public void run()
            {
                int loc[] = new int[2];
                container.getLocationOnScreen(loc);
                minYValue = loc[1];
                maxYValue = container.getHeight() + minYValue;
                dataToView();
            }
        });

        // Raises the thumb and the tag above the fill view within their parent, so resizing the
        // fill never covers them.
        imageView.bringToFront();
        fnTag.bringToFront();
    }

    @Override
    protected void setClickListeners() {
        submitBtn.setOnClickListener(this);


        imageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The division is done in integers before widening, so a 403-pixel container gives
                // quarters of 100 and a half-quarter of 50.
                float individualHeight = (maxYValue - minYValue) / 4;
                float halfOfIndividualHeight = individualHeight / 2;
                float setY = 0;


                // Down and up snap to the nearest quarter, while move follows the finger freely.
                // With min 300 and max 700, raw Y of 650 or more gives 0.00, 550 to 649 gives
                // 0.25, 450 to 549 gives 0.50, 350 to 449 gives 0.75, and 300 to 349 gives 1.00.
                switch(event.getAction())
                {

                    case MotionEvent.ACTION_DOWN:

                        // Touches outside the container's screen span are ignored and leave
                        // countValue as it was. The five bands together cover the whole span, so
                        // any touch inside sets a value.
                        if((maxYValue > event.getRawY()) && (event.getRawY() >= minYValue))
                        {
                            if((maxYValue > event.getRawY()) && (event.getRawY() >= (minYValue + (3 * individualHeight) + halfOfIndividualHeight)))
                            {
                                // Empty snaps 20 pixels below the container bottom.
                                setY = maxYValue + 20;
                                fnTag.setMessage("0.00 (0/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.00";
                            }
                            else if((minYValue + (3 * individualHeight) + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= (minYValue + (2 * individualHeight) + halfOfIndividualHeight)) )
                            {
                                // With min 300 and quarter 100 this gives 600, one quarter above
                                // the bottom.
                                setY = minYValue + (2 * individualHeight) + halfOfIndividualHeight * 2;
                                fnTag.setMessage("0.25 (1/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.25";
                            }
                            else if((minYValue + (2 * individualHeight) + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= (minYValue + individualHeight + halfOfIndividualHeight)) )
                            {
                                setY = minYValue + individualHeight + halfOfIndividualHeight * 2;
                                fnTag.setMessage("0.50 (2/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.50";
                            }
                            else if((minYValue + individualHeight + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= (minYValue + halfOfIndividualHeight)))
                            {
                                setY = minYValue + individualHeight;
                                fnTag.setMessage("0.75 (3/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.75";
                            }
                            else if((minYValue + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= minYValue))
                            {
                                setY = minYValue + 20;
                                fnTag.setMessage("1.00 (4/4th)");
                                // The full tag uses an offset of 240 rather than 280, so it sits
                                // 40 pixels lower relative to the snap point than the other tags.
                                fnTag.setY(setY - 240);
                                countValue = "1.00";
                            }

                            // The thumb is placed at the screen snap point minus 280.
                            v.setY(setY - 280);

                            // The fill height is the container height minus the rounded (setY −
                            // 250). With min 300, max 700 and a 0.25 snap at 600, that is 400 −
                            // 350 = 50.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxYValue - minYValue - Math.round(setY - 250));
                            layoutParams.gravity = Gravity.BOTTOM;
                            filledBG.setLayoutParams(layoutParams);

                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The lower bound is strict here, unlike in down and up. countValue is not
                        // changed while dragging, so only the value snapped at release is kept.
                        if((maxYValue > event.getRawY()) && (event.getRawY() > minYValue))
                        {
                            v.setY(event.getRawY() - 280);

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxYValue - minYValue - Math.round(event.getRawY() - 250));
                            layoutParams.gravity = Gravity.BOTTOM;
                            filledBG.setLayoutParams(layoutParams);

                        }
                        break;

                    case MotionEvent.ACTION_UP :

                        // Repeats the down-event snapping, so the finger's release point decides
                        // the recorded quarter and the thumb's final position.
                        if((maxYValue > event.getRawY()) && (event.getRawY() >= minYValue))
                        {
                            if((maxYValue > event.getRawY()) && (event.getRawY() >= (minYValue + (3 * individualHeight) + halfOfIndividualHeight)))
                            {
                                setY = maxYValue + 20;
                                fnTag.setMessage("0.00 (0/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.00";
                            }
                            else if((minYValue + (3 * individualHeight) + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= (minYValue + (2 * individualHeight) + halfOfIndividualHeight)) )
                            {
                                setY = minYValue + (2 * individualHeight) + halfOfIndividualHeight * 2;
                                fnTag.setMessage("0.25 (1/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.25";
                            }
                            else if((minYValue + (2 * individualHeight) + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= (minYValue + individualHeight + halfOfIndividualHeight)) )
                            {
                                setY = minYValue + individualHeight + halfOfIndividualHeight * 2;
                                fnTag.setMessage("0.50 (2/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.50";
                            }
                            else if((minYValue + individualHeight + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= (minYValue + halfOfIndividualHeight)))
                            {
                                setY = minYValue + individualHeight;
                                fnTag.setMessage("0.75 (3/4th)");
                                fnTag.setY(setY - 280);
                                countValue = "0.75";
                            }
                            else if((minYValue + halfOfIndividualHeight) > event.getRawY() && (event.getRawY() >= minYValue))
                            {
                                setY = minYValue + 20;
                                fnTag.setMessage("1.00 (4/4th)");
                                fnTag.setY(setY - 240);
                                countValue = "1.00";
                            }

                            v.setY(setY - 280);

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxYValue - minYValue - Math.round(setY - 250));
                            layoutParams.gravity = Gravity.BOTTOM;
                            filledBG.setLayoutParams(layoutParams);

                        }
                        break;

                }

                // Returning false lets the view's own onTouchEvent handle the event as well.
                return false;
            }
        });
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.partial_bottle;
    }

    @Override
    protected void dataToView()
    {
        // A zero quantity only shows the empty tag and leaves the thumb and fill where the layout
        // placed them.
        if(bottleQty != 0)
        {
            float individualHeight = (maxYValue - minYValue) / 4;

            // These are exact double comparisons, so a quantity such as 0.3 changes neither the
            // tag nor setInitialValue.
            if(bottleQty == 0.25)
            {
                fnTag.setMessage("0.25 (1/4th)");
                setInitialValue = individualHeight * 3;
            }
            else if(bottleQty == 0.5)
            {
                fnTag.setMessage("0.50 (2/4th)");
                setInitialValue = individualHeight * 2;
            }
            else if(bottleQty == 0.75)
            {
                fnTag.setMessage("0.75 (3/4th)");
                setInitialValue = individualHeight;
            }
            else if(bottleQty == 1.0)
            {
                fnTag.setMessage("1.00 (4/4th)");
                setInitialValue = 0;
            }

            // With quarter 100, a quantity of 0.25 puts the thumb 300 pixels below the container
            // top, less 28. The fill below is 400 − 300 = 100 high.
            imageView.setY(setInitialValue - 28);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxYValue - minYValue - Math.round(setInitialValue));
            layoutParams.gravity = Gravity.BOTTOM;
            filledBG.setLayoutParams(layoutParams);
            fnTag.setY(setInitialValue - 28);
        }
        else
        {
            fnTag.setMessage("0.00 (0/4th)");
        }

    }

    /**
     * Writes the picked quarter into the selected unit of measure as its unsaved count, then
     * reports the item position to the target fragment with codes 101 and 111 so that fragment can
     * refresh that row.
     */
    private void reloadBack(){

        // countValue is null when the user never touched inside the container, so the cached count
        // is left unchanged. The result is still sent.
        if(countValue!= null)
        {
            // countValue is always one of the fixed quarter strings, so it parses to 0.0, 0.25,
            // 0.5, 0.75 or 1.0.
            eoVendorItem.uomArray.get(eoUomPosition).cachedCount = Double.parseDouble(countValue);
        }

        Intent intent=new Intent();
        intent.putExtra("position", itemPosition);
        getTargetFragment().onActivityResult(101, 111, intent);

    }

    @Override
    public void execute(View view) {
        switch (view.getId()){

            case R.id.submitButton:

                    // In tab view Done does nothing.
                    if(!isTabView)
                    {
                        // onBackPressed writes the value back first. The fragment is popped only
                        // when the base class returns true.
                        if(onBackPressed())
                            popBackStack();
                    }
                    break;
            }
    }

    @Override
    public boolean onBackPressed() {

        // The back key goes through here as well, so the value is written whether the user leaves
        // by Done or by back. The guard matters because eoVendorItem is set only outside tab view.
        if(!isTabView)
        {
            reloadBack();
        }

        return super.onBackPressed();
    }
}
