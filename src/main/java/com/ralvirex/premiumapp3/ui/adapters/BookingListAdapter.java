/*
 * Fills the rows of a booking list with the pickup address, the destination or a fallback text, a
 * friendly pickup date and a status icon. getView inflates or reuses a row and records the
 * position and adapter tag on its holder. It then picks the icon and the strike-through from the
 * booking status before writing the three texts. The icon and fallback strings come from the base
 * constructor's ButterKnife.bind call, which fills the public string fields.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.feed.BookingAddress;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.List;

public class BookingListAdapter extends BookingListBaseArrayAdapter
{
	public static final int VIEW_TYPE = 1;

    /**
     * Filled during the base-class constructor. Java runs field initializers after the super
     * constructor, so giving these fields an initial value would overwrite the bound strings.
     */
    @BindString(R.string.booking_list_screen_as_directed) public String AS_DIRECTED;
    @BindString(R.string.icon_clock) public String ICON_CLOCK;
    @BindString(R.string.icon_cross) public String ICON_CROSS;
    @BindString(R.string.icon_arrow_right) public String ICON_RIGHT_ARROW;
    @BindString(R.string.icon_tick) public String ICON_TICK;

	public BookingListAdapter(FragmentActivity screen, List<BookingContent> addressList, String uniqueTag)
	{
		super(screen, addressList, uniqueTag);
	}

    /**
     * Only the strike-through bit is set or cleared and all other paint flags are kept. A recycled
     * row that was struck for a cancelled booking therefore loses the line when it is rebound for
     * another status.
     */
    private TextView setStrikeThrough(TextView strikeThroughTextView, boolean strikeThroughOn)
	{
	    int paintFlags = strikeThroughTextView.getPaintFlags();

	    if(strikeThroughOn) {
	    	paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
	    }
	    else {
	    	paintFlags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
	    }


        strikeThroughTextView.setPaintFlags(paintFlags);

        return strikeThroughTextView;
    }

    private TextView setTextWithOptionalStrikethrough(TextView textView, String textString,
                                                      boolean strikeThrough)
    {
        textView.setText(textString);
        return setStrikeThrough(textView, strikeThrough);
    }

	/**
	 * Every row uses the same layout, so one constant type is reported for all positions.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderItem viewHolder;

		//re-use views, if they are present
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.booking_list_screen_row_element, parent, false);
			viewHolder = new ViewHolderItem(convertView);
		}
		else viewHolder = (ViewHolderItem) convertView.getTag();

		// Only proceed if the call to getTag() was successful
		if (viewHolder != null)
		{
			// Written on every bind, including reuse, so a recycled row reports its current
			// position and not the one it was inflated for.
			viewHolder.setParameterCellPosition(convertView, position);
			viewHolder.setUniqueTag(convertView, getAdapterUniqueTag());

			if(mContent != null && mContent.size()>0)
			{
				BookingContent item = mContent.get(position);
				BookingAddress to = item.getToAddress();
                // Only the Cancelled case sets this to true, and all three texts use the same
                // flag.
                boolean strikeOut = false;

                // Set job status icon and strike through on job A/B text
                // if the job has been cancelled
                switch (item.getBookingStatus() )
                {
                    case Cancelled:
                        viewHolder.mBookingStatusIcon.setText(ICON_CROSS);
                        strikeOut = true;
                        break;
                    case Completed:
                        viewHolder.mBookingStatusIcon.setText(ICON_TICK);
                        strikeOut = false;
                        break;
                    default:
                        // Any status other than Cancelled or Completed shows two icons together,
                        // the arrow followed by the clock.
                        viewHolder.mBookingStatusIcon.setText(ICON_RIGHT_ARROW + ICON_CLOCK);
                        break;
                }

                viewHolder.mTxtJobAText = (CustomTextView) setTextWithOptionalStrikethrough(viewHolder.mTxtJobAText,
                                                                                            item.getFromAddress().getAddressFirstLine(),
                                                                                            strikeOut);

                // A booking with no destination shows the as-directed text instead; a null to
                // yields AS_DIRECTED.
                String modifiedToAddress = (to != null) ? to.getAddressFirstLine() : AS_DIRECTED;

                viewHolder.mTxtJobBText = (CustomTextView) setTextWithOptionalStrikethrough(viewHolder.mTxtJobBText,
																							modifiedToAddress,
																							strikeOut);
                viewHolder.mBookingDateTime = (CustomTextView) setTextWithOptionalStrikethrough(viewHolder.mBookingDateTime,
                                                                                                Utility.getFriendlyDate(item.getLocalPickupDate()),
                                                                                                strikeOut);

                // Alpha is set on every bind, so the date and destination are always dimmed while
                // the pickup line is left unchanged.
                viewHolder.mBookingDateTime.setAlpha(0.75f);
				viewHolder.mTxtJobBText.setAlpha(0.5f);
			}
		}

		return convertView;
	}

	/**
	 * Holds the four row views that its view binder fills from the row passed to the constructor.
	 */
	public static class ViewHolderItem extends ViewHolderItemBase
	{
	    @BindView(R.id.job_a_text) public CustomTextView mTxtJobAText;
	    @BindView(R.id.job_b_text) public CustomTextView mTxtJobBText;
		@BindView(R.id.bookingDateTime) public CustomTextView mBookingDateTime;
		@BindView(R.id.bookingStatusIcon) public CustomTextView mBookingStatusIcon;


		public ViewHolderItem(View view)
		{
			super(view);
		}

		public int test()
		{
			return 1;
		}
	}
}
