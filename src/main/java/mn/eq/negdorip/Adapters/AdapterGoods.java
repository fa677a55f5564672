/*
 * A RecyclerView adapter that shows GoodItem rows with image, producer, price, stock and a
 * quantity stepper, and lets the user change each item's order count. Every row uses the same
 * layout, chosen by the adapter-wide viewType field: 0 gives the plain row and 1 the editable row,
 * which also refuses changes to items already in the basket. A tap on plus or minus changes the
 * count by one step. A long press starts up() or down(), which repost themselves while the shared
 * isCountButtonLongPressed flag stays set, and the buttons' touch listeners clear that flag. Each
 * count change rewrites the row total and reports the producer ID through
 * GoodAdapterListener.changeSumPrice1. Taps on the image, delivery, payment and count views are
 * passed to the listener, and a tap on the producer name opens CompanyDetailActivity.
 */
package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Database.CompanyItem;
import mn.eq.negdorip.Database.GoodItem;
import mn.eq.negdorip.Home.Company.CompanyDetailActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.FontFitTextView;

/**
 * Both holder subclasses share the ViewHolder base, so one adapter type covers both layouts, and
 * onBindViewHolder casts to the subclass based on the holder's view type.
 */
public class AdapterGoods extends RecyclerView.Adapter<AdapterGoods.ViewHolder> {

    /**
     * Used to load images with Picasso, to start CompanyDetailActivity and to load the slide
     * animation, so it must be able to start activities.
     */
    private Context context;
    /**
     * Per-producer running totals compared against a delivery limit. It starts empty and is read
     * by getBasketLimitItem and isLimitContain.
     */
    private ArrayList<BasketLimitItem> basketLimitItems = new ArrayList<BasketLimitItem>();
    /**
     * The caller's list, kept by reference. add and remove change it in place and notify the view,
     * and every binding and click handler reads items from it by position.
     */
    private ArrayList<GoodItem> mDataset;
    /**
     * Highest position already animated by setAnimation. It starts at -1 so that position 0 counts
     * as new.
     */
    private int lastPosition = -1;
    /**
     * One flag shared by every row. The long-press listeners set it, the touch listeners clear it
     * on ACTION_UP or ACTION_CANCEL, and up()/down() check it before scheduling each repeat step.
     */
    private boolean isCountButtonLongPressed = false;
    public boolean isEditable = false;
    /**
     * Delay in milliseconds between repeat steps. up() and down() rewrite it after each step from
     * the new count, and it is not reset between presses or rows.
     */
    private int duration = 100;
    private GoodAdapterListener goodAdapterListener;
    /**
     * When true, tapping a producer name does nothing, so no company screen is opened.
     */
    public boolean isCompany = false;
    public int type;

    /**
     * Returned by getItemViewType for every row, so all rows share one layout. 0 selects row_good
     * and 1 selects row_good_editable, and changing it only affects holders that are created or
     * rebound afterwards.
     */
    public int viewType = 0;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }


    }

    /**
     * Looks up every child view of row_good once, when the holder is created, so binding only sets
     * values and listeners. Binding calls each field without a null check, so the layout needs
     * every one of these ids.
     */
    public class SimpleViewHolder extends ViewHolder {

        public ImageView goodImageView;
        public TextView goodBigPriceTextView;
        public FrameLayout backLayout;
        public TextView goodNameTextView, goodSizeTextView, goodSmallPriceTextView, goodDescriptionTextView, goodProducerNameTextView;
        public ImageButton deliveryImageView;
        public FontFitTextView goodCountEditText;
        public ImageButton minusButton, plusButton;
        public ImageView goodTypeImageView;

        public ImageButton paymentImageButton;
        public TextView goodTypeStringTextView, packageCountTextView;
        public FrameLayout edit;
        public CheckBox checkBox;
        public FrameLayout resourceFrame;

        public SimpleViewHolder(View v) {
            super(v);
            goodImageView = (ImageView) v.findViewById(R.id.goodImageView);

            goodBigPriceTextView = (TextView) v.findViewById(R.id.goodBigPriceTextView);
            backLayout = (FrameLayout) v.findViewById(R.id.backLayout);
            goodNameTextView = (TextView) v.findViewById(R.id.goodNameTextView);
            goodSizeTextView = (TextView) v.findViewById(R.id.goodSizeTextView);
            goodSmallPriceTextView = (TextView) v.findViewById(R.id.goodSmallPriceTextView);
            goodDescriptionTextView = (TextView) v.findViewById(R.id.goodDescriptionTextView);
            goodProducerNameTextView = (TextView) v.findViewById(R.id.goodProducerNameTextView);
            deliveryImageView = (ImageButton) v.findViewById(R.id.deliveryImageView);
            goodCountEditText = (FontFitTextView) v.findViewById(R.id.goodCountEditText);
            minusButton = (ImageButton) v.findViewById(R.id.minusButton);
            plusButton = (ImageButton) v.findViewById(R.id.plusButton);
            goodTypeImageView = (ImageView) v.findViewById(R.id.goodTypeImageView);
            paymentImageButton = (ImageButton) v.findViewById(R.id.paymentImageButton);
            goodTypeStringTextView = (TextView) v.findViewById(R.id.goodTypeStringTextView);
            packageCountTextView = (TextView) v.findViewById(R.id.packageCountTextView);
            edit = (FrameLayout) v.findViewById(R.id.edit);
            checkBox = (CheckBox) v.findViewById(R.id.good_checkbox);
            resourceFrame = (FrameLayout) v.findViewById(R.id.resourceFrame);

        }
    }

    /**
     * Same lookups as SimpleViewHolder but against row_good_editable, which must define the same
     * ids for the same reason.
     */
    public class EditViewHolder extends ViewHolder {

        public ImageView goodImageView;
        public TextView goodBigPriceTextView;
        public FrameLayout backLayout;
        public TextView goodNameTextView, goodSizeTextView, goodSmallPriceTextView, goodDescriptionTextView, goodProducerNameTextView;
        public ImageButton deliveryImageView;
        public FontFitTextView goodCountEditText;
        public ImageButton minusButton, plusButton;
        public ImageView goodTypeImageView;
        public ImageButton paymentImageButton;
        public TextView goodTypeStringTextView, packageCountTextView;
        public FrameLayout edit;
        public CheckBox checkBox;
        public FrameLayout resourceFrame;

        public EditViewHolder(View v) {
            super(v);
            goodImageView = (ImageView) v.findViewById(R.id.goodImageView);

            goodBigPriceTextView = (TextView) v.findViewById(R.id.goodBigPriceTextView);
            backLayout = (FrameLayout) v.findViewById(R.id.backLayout);
            goodNameTextView = (TextView) v.findViewById(R.id.goodNameTextView);
            goodSizeTextView = (TextView) v.findViewById(R.id.goodSizeTextView);
            goodSmallPriceTextView = (TextView) v.findViewById(R.id.goodSmallPriceTextView);
            goodDescriptionTextView = (TextView) v.findViewById(R.id.goodDescriptionTextView);
            goodProducerNameTextView = (TextView) v.findViewById(R.id.goodProducerNameTextView);
            deliveryImageView = (ImageButton) v.findViewById(R.id.deliveryImageView);
            goodCountEditText = (FontFitTextView) v.findViewById(R.id.goodCountEditText);
            minusButton = (ImageButton) v.findViewById(R.id.minusButton);
            plusButton = (ImageButton) v.findViewById(R.id.plusButton);
            goodTypeImageView = (ImageView) v.findViewById(R.id.goodTypeImageView);
            paymentImageButton = (ImageButton) v.findViewById(R.id.paymentImageButton);
            goodTypeStringTextView = (TextView) v.findViewById(R.id.goodTypeStringTextView);
            packageCountTextView = (TextView) v.findViewById(R.id.packageCountTextView);
            edit = (FrameLayout) v.findViewById(R.id.edit);
            checkBox = (CheckBox) v.findViewById(R.id.good_checkbox);
            resourceFrame = (FrameLayout) v.findViewById(R.id.resourceFrame);

        }
    }

    /**
     * Keeps the list reference and the listener. The listener is called from click handlers and
     * from changeSumPrice, so it should not be null.
     */
    public AdapterGoods(Context context, ArrayList<GoodItem> myDataset, GoodAdapterListener goodAdapterListener) {
        this.context = context;
        this.mDataset = myDataset;
        this.goodAdapterListener = goodAdapterListener;

        changeLimit();
    }

    /**
     * Inserts into the shared list and notifies only that slot, so later rows shift down by one.
     * position must be between 0 and the list size, or ArrayList throws.
     */
    public void add(GoodItem item, int position) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the item at position, shifting later items up, and tells RecyclerView to animate
     * only that row away.
     */
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, so the inflated rows take the parent's
        // theme.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        ViewHolder holder;


        // Only types 0 and 1 have their own layouts. Any other value falls back to the plain row.
        switch (viewType) {

            case 0:
                holder = new SimpleViewHolder(mInflater.inflate(R.layout.row_good, parent, false));
                break;

            case 1:
                holder = new EditViewHolder(mInflater.inflate(R.layout.row_good_editable, parent, false));
                break;
            default:
                holder = new SimpleViewHolder(mInflater.inflate(R.layout.row_good, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {

        // The argument is ignored, so every position reports the same type.
        return viewType;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Branches on the holder's own type, not on viewType, so a holder created before viewType
        // changed is bound with the layout it already has. The two branches set the same fields.
        // The editable branch does not resize images and adds a basket check to each count change.
        if (viewHolder.getItemViewType() == 0) {
            final SimpleViewHolder holder = (SimpleViewHolder) viewHolder;

            // The item travels in the view's tag, so the listener passes whichever item was bound
            // last instead of capturing it.
            holder.goodCountEditText.setTag(mDataset.get(position));
            holder.goodCountEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodAdapterListener.goodCountClicked((GoodItem) v.getTag());
                }
            });

            // An item with zero stock shows resourceFrame. Any other stock value hides it, so a
            // recycled holder does not keep the previous row's visibility.
            if (mDataset.get(position).getGoodResource() == 0) {
                holder.resourceFrame.setVisibility(View.VISIBLE);
            } else {
                holder.resourceFrame.setVisibility(View.GONE);
            }

            // isDeletable 0 leaves the checkbox clear. Any other value checks it.
            if (mDataset.get(position).getIsDeletable() == 0) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }

            // Items that are not basket items are tinted if they are already in the basket and
            // white otherwise. Basket items skip this step and keep whatever background the holder
            // already has.
            if (!mDataset.get(position).isBasketItem()) {
                if (mDataset.get(position).isExistInBasket()) {
                    holder.backLayout.setBackgroundColor(Color.parseColor("#f2cfe1"));
                } else {
                    holder.backLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            // A URL longer than 3 characters is loaded by Picasso with the placeholder shown
            // meanwhile and resized to 360x360. Shorter strings, including empty ones, just show
            // the placeholder.
            if (mDataset.get(position).getGoodImageURL().length() > 3) {
                Picasso.with(context).load(mDataset.get(position).getGoodImageURL()).placeholder(R.drawable.placeholder).resize(360, 360).into(holder.goodImageView);
            } else {
                holder.goodImageView.setImageResource(R.drawable.placeholder);
            }
            System.out.println("IMAGE URL : " + mDataset.get(position).getGoodImageURL());
            holder.goodNameTextView.setText(mDataset.get(position).getGoodName());
            holder.goodSizeTextView.setText(mDataset.get(position).getGoodSize());
            holder.goodDescriptionTextView.setText(mDataset.get(position).getGoodDescription());


            // The producer name is shown in upper case. A tap builds a CompanyItem from the
            // producer ID and the name as stored (not upper-cased) and passes it as the
            // serializable extra "company".
            holder.goodProducerNameTextView.setText(mDataset.get(position).getGoodProducerName().toUpperCase());
            holder.goodProducerNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCompany) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        CompanyItem companyItem = new CompanyItem(mDataset.get(position).getGoodProducerID(), mDataset.get(position).getGoodProducerName());
                        bundle.putSerializable("company", companyItem);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
            // Appending "" turns the integer count into text. setText(int) would be read as a
            // resource ID instead.
            holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
            holder.goodTypeStringTextView.setText(mDataset.get(position).getGoodTypeString());
            holder.packageCountTextView.setText("х/т: " + mDataset.get(position).getGoodPackageCount());
            // Types 1–4 pick an icon. Any other value shows no icon.
            holder.goodTypeImageView.setImageDrawable(null);
            if (mDataset.get(position).getGoodType() == 1)
                holder.goodTypeImageView.setImageResource(R.drawable.new_good);
            if (mDataset.get(position).getGoodType() == 2)
                holder.goodTypeImageView.setImageResource(R.drawable.sale);
            if (mDataset.get(position).getGoodType() == 3)
                holder.goodTypeImageView.setImageResource(R.drawable.price_up);
            if (mDataset.get(position).getGoodType() == 4)
                holder.goodTypeImageView.setImageResource(R.drawable.uramshuulal);

            // The position goes into the tag and the item is read back on click. Tapping flips
            // both the checkbox and isDeletable between 0 and 1, so a later rebind shows the same
            // state. For example, an item at 0 becomes 1 and its box becomes checked.
            holder.edit.setTag(position);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    GoodItem g = mDataset.get(pos);
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (g.getIsDeletable() == 0) {
                        //zassan uyed check bolgoh
                        g.setIsDeletable(1);
                    } else {
                        g.setIsDeletable(0);
                    }
                }
            });
            // A zero price shows a fixed message instead of "price ₮". The large total is count
            // times price passed to formatUne: count 12 at price 1500 gives "18000". Any exception
            // here is swallowed and leaves the price views as they were.
            try {
                if (mDataset.get(position).getGoodPrice() == 0) {
                    holder.goodSmallPriceTextView.setText("Үнийн санал гараагүй");

                } else {
                    holder.goodSmallPriceTextView.setText("Үнэ: " + MainActivity.utils.formatUne("" + mDataset.get(position).getGoodPrice()) + "₮");

                }
                holder.goodBigPriceTextView.setText(MainActivity.utils.formatUne("" + mDataset.get(position).getGoodOrderCount() * mDataset.get(position).getGoodPrice()) + "₮");
            } catch (Exception e) {
            }

            // isLimitBount picks red for the total, otherwise dark grey. Setting both colours
            // keeps a recycled holder from keeping the previous row's colour.
            if (mDataset.get(position).isLimitBount()) {
                holder.goodBigPriceTextView.setTextColor(Color.parseColor("#dd2f34"));
            } else {
                holder.goodBigPriceTextView.setTextColor(Color.parseColor("#4d4d4d"));
            }

            // A tap on minus does nothing for zero-priced items and shows a toast when the item
            // cannot be ordered. Otherwise it subtracts one unit, or one whole package when the
            // item is not sold singly, and clamps the result at 0. With a package of 6 and a count
            // of 4, the count goes to -2 and is then set to 0. A count that is already 0 is left
            // unchanged.
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDataset.get(position).getGoodPrice() != 0) {
                        if (mDataset.get(position).isCanOrder()) {
                            if (mDataset.get(position).getGoodOrderCount() > 0) {
                                if (mDataset.get(position).isGoodIsSellOne()) {
                                    mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() - 1);
                                } else {
                                    mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() - mDataset.get(position).getGoodPackageCount());
                                }
                                if (mDataset.get(position).getGoodOrderCount() <= 0)
                                    mDataset.get(position).setGoodOrderCount(0);

                                changeLimit();
                                holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
                                changeSumPrice(holder.goodBigPriceTextView, mDataset.get(position), false);
                            }
                        } else {
                            MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
                        }
                    }
                }
            });

            // Stock is checked against the count after one step, before the canOrder check. With
            // single selling, a count of 9 and stock of 9, 9 + 1 = 10 > 9 gives the stock toast.
            // With a package of 12 and stock of 10, even a count of 0 fails, because 12 > 10. The
            // inner isGoodIsSellOne test repeats the outer one, so each branch adds its own step
            // size.
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mDataset.get(position).getGoodPrice() == 0) {
                        MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                    } else {
                        if (mDataset.get(position).isGoodIsSellOne()) {

                            if (mDataset.get(position).getGoodOrderCount() + 1 > mDataset.get(position).getGoodResource()) {
                                MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                            } else {
                                if (mDataset.get(position).isCanOrder()) {
                                    if (mDataset.get(position).isGoodIsSellOne()) {
                                        mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + 1);
                                    } else {
                                        mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + mDataset.get(position).getGoodPackageCount());

                                    }

                                    changeSumPrice(holder.goodBigPriceTextView, mDataset.get(position), false);
                                    changeColor();
                                    changeLimit();
                                    holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
                                } else {
                                    MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                                }
                            }


                        } else {
                            if ((mDataset.get(position).getGoodPackageCount() + mDataset.get(position).getGoodOrderCount()) > mDataset.get(position).getGoodResource()) {
                                MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                            } else {
                                if (mDataset.get(position).isCanOrder()) {
                                    if (mDataset.get(position).isGoodIsSellOne()) {
                                        mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + 1);
                                    } else {
                                        mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + mDataset.get(position).getGoodPackageCount());

                                    }

                                    changeSumPrice(holder.goodBigPriceTextView, mDataset.get(position), false);
                                    changeColor();
                                    changeLimit();
                                    holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
                                } else {
                                    MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                                }
                            }


                        }

                    }
                }
            });

            // The long press starts the repeat loop in down(). Returning true consumes the press,
            // so no single-step click runs when the finger lifts.
            holder.minusButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDataset.get(position).getGoodPrice() == 0) {
                        MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                    } else {
                        isCountButtonLongPressed = true;
                        down(holder.goodBigPriceTextView, holder.goodCountEditText, mDataset.get(position));

                    }
                    return true;
                }
            });
            // No stock check happens here. up() tests the next count against stock before every
            // step, including the first, and stops with a toast when it would go over.
            holder.plusButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (mDataset.get(position).getGoodPrice() == 0) {
                        MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
                    } else {
                        isCountButtonLongPressed = true;
                        up(holder.goodBigPriceTextView, holder.goodCountEditText, mDataset.get(position));
                    }
                    return true;
                }
            });
            // Clearing the flag on ACTION_UP or ACTION_CANCEL is what stops the up()/down()
            // repeat loop.
            holder.minusButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (isCountButtonLongPressed) {
                            isCountButtonLongPressed = false;
                        }
                    }
                    // Returning false lets the button go on handling the event, so the click and
                    // long-click listeners still fire.
                    return false;
                }
            });
            holder.plusButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (isCountButtonLongPressed) {
                            isCountButtonLongPressed = false;
                        }
                    }
                    return false;
                }
            });

            holder.deliveryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The image, delivery and payment buttons each carry the item in their tag and pass it
            // to the listener. Any exception the listener throws is swallowed, so a failing
            // callback leaves the list unchanged.
            holder.goodImageView.setTag(mDataset.get(position));
            holder.goodImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        goodAdapterListener.showGoodDetail1((GoodItem) v.getTag());
                    } catch (Exception ex) {

                    }

                }
            });

            holder.deliveryImageView.setTag(mDataset.get(position));
            holder.deliveryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        goodAdapterListener.showDelivery1((GoodItem) v.getTag());
                    } catch (Exception ex) {

                    }
                }
            });

            holder.paymentImageButton.setTag(mDataset.get(position));
            holder.paymentImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        goodAdapterListener.showPaymentCondition1((GoodItem) v.getTag());
                    } catch (Exception ex) {

                    }
                }
            });

        } else {

            // The editable row binds the same views the same way as the plain row. The extra rule
            // is that an item that is not a basket item but already exists in the basket cannot be
            // changed here: each count change shows a toast and leaves the count as it is.
            final EditViewHolder holder = (EditViewHolder) viewHolder;

            holder.goodCountEditText.setTag(mDataset.get(position));
            holder.goodCountEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodAdapterListener.goodCountClicked((GoodItem) v.getTag());
                }
            });

            if (mDataset.get(position).getGoodResource() == 0) {
                holder.resourceFrame.setVisibility(View.VISIBLE);
            } else {
                holder.resourceFrame.setVisibility(View.GONE);
            }

            if (mDataset.get(position).getIsDeletable() == 0) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }

            if (!mDataset.get(position).isBasketItem()) {
                if (mDataset.get(position).isExistInBasket()) {
                    holder.backLayout.setBackgroundColor(Color.parseColor("#f2cfe1"));
                } else {
                    holder.backLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            // Unlike the plain row there is no resize, so Picasso decodes the image at its full
            // size for this row.
            if (mDataset.get(position).getGoodImageURL().length() > 3) {
                Picasso.with(context).load(mDataset.get(position).getGoodImageURL()).placeholder(R.drawable.placeholder).into(holder.goodImageView);
            } else {
                holder.goodImageView.setImageResource(R.drawable.placeholder);
            }
            holder.goodNameTextView.setText(mDataset.get(position).getGoodName());
            holder.goodSizeTextView.setText(mDataset.get(position).getGoodSize());
            holder.goodDescriptionTextView.setText(mDataset.get(position).getGoodDescription());


            holder.goodProducerNameTextView.setText(mDataset.get(position).getGoodProducerName().toUpperCase());
            holder.goodProducerNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCompany) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        CompanyItem companyItem = new CompanyItem(mDataset.get(position).getGoodProducerID(), mDataset.get(position).getGoodProducerName());
                        bundle.putSerializable("company", companyItem);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
            holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
            holder.goodTypeStringTextView.setText(mDataset.get(position).getGoodTypeString());
            holder.packageCountTextView.setText("х/т: " + mDataset.get(position).getGoodPackageCount());
            holder.goodTypeImageView.setImageDrawable(null);
            if (mDataset.get(position).getGoodType() == 1)
                holder.goodTypeImageView.setImageResource(R.drawable.new_good);
            if (mDataset.get(position).getGoodType() == 2)
                holder.goodTypeImageView.setImageResource(R.drawable.sale);
            if (mDataset.get(position).getGoodType() == 3)
                holder.goodTypeImageView.setImageResource(R.drawable.price_up);
            if (mDataset.get(position).getGoodType() == 4)
                holder.goodTypeImageView.setImageResource(R.drawable.uramshuulal);

            holder.edit.setTag(position);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    GoodItem g = mDataset.get(pos);
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (g.getIsDeletable() == 0) {
                        //zassan uyed check bolgoh
                        g.setIsDeletable(1);
                    } else {
                        g.setIsDeletable(0);
                    }
                }
            });
            try {
                if (mDataset.get(position).getGoodPrice() == 0) {
                    holder.goodSmallPriceTextView.setText("Үнийн санал гараагүй");

                } else {
                    holder.goodSmallPriceTextView.setText("Үнэ: " + MainActivity.utils.formatUne("" + mDataset.get(position).getGoodPrice()) + "₮");

                }
                holder.goodBigPriceTextView.setText(MainActivity.utils.formatUne("" + mDataset.get(position).getGoodOrderCount() * mDataset.get(position).getGoodPrice()) + "₮");
            } catch (Exception e) {
            }

            if (mDataset.get(position).isLimitBount()) {
                holder.goodBigPriceTextView.setTextColor(Color.parseColor("#dd2f34"));
            } else {
                holder.goodBigPriceTextView.setTextColor(Color.parseColor("#4d4d4d"));
            }

            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDataset.get(position).getGoodPrice() != 0) {
                        if (mDataset.get(position).isCanOrder()) {

                            // Basket check that is only in the editable row. It comes after the
                            // price and canOrder checks and before any change to the count.
                            if (!mDataset.get(position).isBasketItem() && mDataset.get(position).isExistInBasket()) {
                                MainActivity.utils.showToast("Бараа сагсанд байгаа тул сагснаас орж мэдээллийг өөрчилнө үү");

                            } else {
                                if (mDataset.get(position).getGoodOrderCount() > 0) {
                                    if (mDataset.get(position).isGoodIsSellOne()) {
                                        mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() - 1);
                                    } else {
                                        mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() - mDataset.get(position).getGoodPackageCount());
                                    }
                                    if (mDataset.get(position).getGoodOrderCount() <= 0)
                                        mDataset.get(position).setGoodOrderCount(0);

                                    changeLimit();
                                    holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
                                    changeSumPrice(holder.goodBigPriceTextView, mDataset.get(position), false);
                                }
                            }
                        } else {
                            MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
                        }
                    }
                }
            });

            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mDataset.get(position).getGoodPrice() == 0) {
                        MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                    } else {
                        // Logs the current count and stock before the stock check that follows.
                        System.out.println("Zahialsan too : " + mDataset.get(position).getGoodOrderCount());
                        System.out.println("Noots too : " + mDataset.get(position).getGoodResource());
                        if (mDataset.get(position).isGoodIsSellOne()) {

                            // Same stock rule as the plain row. The basket check comes after the
                            // stock and canOrder checks, so an item that is in the basket and out
                            // of stock gets the stock toast first.
                            if (mDataset.get(position).getGoodOrderCount() + 1 > mDataset.get(position).getGoodResource()) {
                                MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                            } else {
                                if (mDataset.get(position).isCanOrder()) {
                                    if (!mDataset.get(position).isBasketItem() && mDataset.get(position).isExistInBasket()) {
                                        MainActivity.utils.showToast("Бараа сагсанд байгаа тул сагснаас орж мэдээллийг өөрчилнө үү");
                                    } else {
                                        if (mDataset.get(position).isGoodIsSellOne()) {
                                            mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + 1);
                                        } else {
                                            mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + mDataset.get(position).getGoodPackageCount());

                                        }

                                        changeSumPrice(holder.goodBigPriceTextView, mDataset.get(position), false);
                                        changeColor();
                                        changeLimit();
                                        holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
                                    }
                                } else {
                                    MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                                }
                            }


                        } else {
                            if ((mDataset.get(position).getGoodPackageCount() + mDataset.get(position).getGoodOrderCount()) > mDataset.get(position).getGoodResource()) {
                                MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                            } else {
                                if (mDataset.get(position).isCanOrder()) {

                                    if (!mDataset.get(position).isBasketItem() && mDataset.get(position).isExistInBasket()) {
                                         MainActivity.utils.showToast("Бараа сагсанд байгаа тул сагснаас орж мэдээллийг өөрчилнө үү");
                                    } else {
                                        if (mDataset.get(position).isGoodIsSellOne()) {
                                            mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + 1);
                                        } else {
                                            mDataset.get(position).setGoodOrderCount(mDataset.get(position).getGoodOrderCount() + mDataset.get(position).getGoodPackageCount());

                                        }

                                        changeSumPrice(holder.goodBigPriceTextView, mDataset.get(position), false);
                                        changeColor();
                                        changeLimit();
                                        holder.goodCountEditText.setText(mDataset.get(position).getGoodOrderCount() + "");
                                    }
                                } else {
                                    MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");

                                }
                            }


                        }

                    }
                }
            });

            // The price check comes first and the basket check second, and the repeat loop starts
            // only when both pass, so no long press begins for an item that must be edited from
            // the basket.
            holder.minusButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDataset.get(position).getGoodPrice() == 0) {
                        MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
                    } else if (!mDataset.get(position).isBasketItem() && mDataset.get(position).isExistInBasket()) {
                        MainActivity.utils.showToast("Бараа сагсанд байгаа тул сагснаас орж мэдээллийг өөрчилнө үү");
                    } else {
                        isCountButtonLongPressed = true;
                        down(holder.goodBigPriceTextView, holder.goodCountEditText, mDataset.get(position));
                    }
                    return true;
                }
            });
            // Unlike the plain row, this checks stock for the first step before setting the flag,
            // so an item already at its stock limit never starts the loop. up() still checks stock
            // again before each step.
            holder.plusButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (mDataset.get(position).getGoodPrice() == 0) {
                        MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
                    } else {
                        if (mDataset.get(position).isGoodIsSellOne()) {
                            if (mDataset.get(position).getGoodOrderCount() + 1 > mDataset.get(position).getGoodResource()) {
                                MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                            } else if (!mDataset.get(position).isBasketItem() && mDataset.get(position).isExistInBasket()) {
                                MainActivity.utils.showToast("Бараа сагсанд байгаа тул сагснаас орж мэдээллийг өөрчилнө үү");
                            } else {
                                isCountButtonLongPressed = true;
                                up(holder.goodBigPriceTextView, holder.goodCountEditText, mDataset.get(position));

                            }


                        } else {
                            if ((mDataset.get(position).getGoodPackageCount() + mDataset.get(position).getGoodOrderCount()) > mDataset.get(position).getGoodResource()) {
                                MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                            } else if (!mDataset.get(position).isBasketItem() && mDataset.get(position).isExistInBasket()) {
                                MainActivity.utils.showToast("Бараа сагсанд байгаа тул сагснаас орж мэдээллийг өөрчилнө үү");
                            } else {
                                isCountButtonLongPressed = true;
                                up(holder.goodBigPriceTextView, holder.goodCountEditText, mDataset.get(position));

                            }


                        }

                    }
                    return true;
                }
            });
            // Same release handling as the plain row: lifting or cancelling the touch clears the
            // shared flag so that no further step is scheduled.
            holder.minusButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (isCountButtonLongPressed) {
                            isCountButtonLongPressed = false;
                        }
                    }
                    return false;
                }
            });
            holder.plusButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (isCountButtonLongPressed) {
                            isCountButtonLongPressed = false;
                        }
                    }
                    return false;
                }
            });

            holder.deliveryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Tags and listeners are wired the same way as in the plain row. The item comes from
            // the tag, and listener exceptions are swallowed.
            holder.goodImageView.setTag(mDataset.get(position));
            holder.goodImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        goodAdapterListener.showGoodDetail1((GoodItem) v.getTag());
                    } catch (Exception ex) {

                    }

                }
            });

            holder.deliveryImageView.setTag(mDataset.get(position));
            holder.deliveryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        goodAdapterListener.showDelivery1((GoodItem) v.getTag());
                    } catch (Exception ex) {

                    }
                }
            });

            holder.paymentImageButton.setTag(mDataset.get(position));
            holder.paymentImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        goodAdapterListener.showPaymentCondition1((GoodItem) v.getTag());
                    } catch (Exception ex) {

                    }
                }
            });

        }
    }

    /**
     * Starts a press-and-hold repeat. Each step is posted after `duration` milliseconds and
     * schedules the next step only while isCountButtonLongPressed is still true. The repeat stops
     * when the finger lifts (the touch listeners clear the flag) or when the next step would go
     * over stock. The first step waits for whatever `duration` the last repeat left, because that
     * field is shared by every row and starts at 100.
     */
    public void up(final TextView goodBigPriceTextView, final TextView editText, final GoodItem goodItem) {
        if (goodItem.isCanOrder()) {
            if (isCountButtonLongPressed) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {


                        // nextCount is the count this step would reach, checked against stock
                        // before anything changes. With a package of 6, a count of 6 and stock of
                        // 10: nextCount = 12 > 10, so the repeat ends with a toast.
                        int nextCount = 0;

                        // The size of one step is 1 for items sold singly and the package count
                        // otherwise, and the same rule applies in down().
                        if (goodItem.isGoodIsSellOne()) {
                            nextCount = goodItem.getGoodOrderCount() + 1;
                        } else {
                            nextCount = goodItem.getGoodOrderCount() + goodItem.getGoodPackageCount();
                        }
                        if (nextCount > goodItem.getGoodResource()) {
                            MainActivity.utils.showToast("Барааны нөөц хүрэхгүй байна");
                        } else {
                            int counter;
                            if (goodItem.isGoodIsSellOne()) {
                                counter = 1;
                            } else {
                                counter = goodItem.getGoodPackageCount();
                            }
                            goodItem.setGoodOrderCount(goodItem.getGoodOrderCount() + counter);
                            if (goodItem.getGoodOrderCount() <= 0)
                                goodItem.setGoodOrderCount(0);

                            // The delay falls as the count grows: 1–10 gives 100 ms, 11–100 gives
                            // 50 ms, 101–999 gives 25 ms and 1000 or more gives 10 ms. For
                            // example, going from 10 to 11 switches to 50 ms. A count of 0 leaves
                            // the delay unchanged.
                            if (goodItem.getGoodOrderCount() > 0 && goodItem.getGoodOrderCount() <= 10)
                                duration = 100;
                            if (goodItem.getGoodOrderCount() > 10 && goodItem.getGoodOrderCount() <= 100)
                                duration = 50;
                            if (goodItem.getGoodOrderCount() > 100 && goodItem.getGoodOrderCount() < 1000)
                                duration = 25;
                            if (goodItem.getGoodOrderCount() >= 1000)
                                duration = 10;

                            editText.setText(goodItem.getGoodOrderCount() + "");
                            changeSumPrice(goodBigPriceTextView, goodItem, false);
                            changeLimit();
                            // Reposting through a new call is what makes the loop repeat. Each
                            // call makes a new Handler on the current thread's Looper, and the
                            // flag is only checked when the call schedules a step.
                            up(goodBigPriceTextView, editText, goodItem);
                        }
                    }
                }, duration);

                // changeColor runs as soon as the step is posted, before the posted step changes
                // the count.
                changeColor();
            }
        } else {
            MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
        }
    }

    /**
     * Long-press counterpart of up(). Steps are only scheduled while the flag is set and the count
     * is above 0, so the loop stops at 0 on its own. With a package of 6 and a count of 8, the
     * steps give 2 and then 0 (clamped), and no further step is posted. No stock check is needed
     * because the count only falls. The delay bands match up().
     */
    public void down(final TextView goodBigPriceTextView, final TextView editText, final GoodItem goodItem) {

        if (goodItem.isCanOrder()) {
            if (isCountButtonLongPressed) {
                if (goodItem.getGoodOrderCount() > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            int counter;
                            if (goodItem.isGoodIsSellOne()) {
                                counter = 1;
                            } else {
                                counter = goodItem.getGoodPackageCount();
                            }
                            goodItem.setGoodOrderCount(goodItem.getGoodOrderCount() - counter);
                            if (goodItem.getGoodOrderCount() <= 0)
                                goodItem.setGoodOrderCount(0);
                            if (goodItem.getGoodOrderCount() > 0 && goodItem.getGoodOrderCount() <= 10)
                                duration = 100;
                            if (goodItem.getGoodOrderCount() > 10 && goodItem.getGoodOrderCount() <= 100)
                                duration = 50;
                            if (goodItem.getGoodOrderCount() > 100 && goodItem.getGoodOrderCount() < 1000)
                                duration = 25;
                            if (goodItem.getGoodOrderCount() >= 1000)
                                duration = 10;
                            editText.setText(goodItem.getGoodOrderCount() + "");
                            changeSumPrice(goodBigPriceTextView, goodItem, false);
                            changeLimit();
                            down(goodBigPriceTextView, editText, goodItem);
                        }
                    }, duration);
                }

            }
        } else {
            MainActivity.utils.showToast("Бараа хүргэлт хийгдэх боломжгүй");
        }
    }

    /**
     * Writes price times count as the row total and then reports the item's producer ID to the
     * listener so that the owner can update its totals. Every caller in this adapter passes
     * isLimit as false.
     */
    public void changeSumPrice(TextView goodBigPriceTextView, GoodItem goodItem, boolean isLimit) {
        goodBigPriceTextView.setText(MainActivity.utils.formatUne("" + (goodItem.getGoodPrice() * goodItem.getGoodOrderCount())) + "₮");
        goodAdapterListener.changeSumPrice1(goodItem.getGoodProducerID(), isLimit);

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so changes made to the list outside add
        // and remove need a notify call.
        return mDataset.size();
    }

    /**
     * Plays slide_in_left only for positions above lastPosition, so rows scrolled back into view
     * do not animate again. The position of each animated row is recorded.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Callbacks from the adapter to its owner. changeSumPrice1 gets the producer ID after every
     * count change. The show*1 methods and goodCountClicked get the tapped row's GoodItem.
     */
    public interface GoodAdapterListener {
        public void basketItemChange(int position);

        public void nonBasketItemChanged(int position);

        public void changeSumPrice1(int companyID, boolean isLimit);

        public void showGoodDetail1(GoodItem goodItem);

        public void showDelivery1(GoodItem goodItem);

        public void showPaymentCondition1(GoodItem goodItem);

        public void goodCountClicked(GoodItem goodItem);


    }


    /**
     * One producer's running order total and delivery limit. isLimitBound records whether the
     * total went over the limit.
     */
    public class BasketLimitItem {
        int producerID = 0;
        int maxDelivery = 0;
        int sumPrice = 0;

        boolean isLimitBound = false;

        public int getProducerID() {
            return producerID;
        }

        public int getMaxDelivery() {
            return maxDelivery;
        }

        public int getSumPrice() {
            return sumPrice;
        }

        public boolean isLimitBound() {
            return isLimitBound;
        }

        public void setProducerID(int producerID) {
            this.producerID = producerID;
        }

        public void setMaxDelivery(int maxDelivery) {
            this.maxDelivery = maxDelivery;
        }

        public void setSumPrice(int sumPrice) {
            this.sumPrice = sumPrice;
        }

        public void setIsLimitBound(boolean isLimitBound) {
            this.isLimitBound = isLimitBound;
        }
    }


    /**
     * Linear search that returns the first entry with the item's producer ID, or null when there
     * is none.
     */
    private BasketLimitItem getBasketLimitItem(GoodItem goodItem) {
        for (BasketLimitItem basketLimitItem : basketLimitItems) {
            if (basketLimitItem.getProducerID() == goodItem.getGoodProducerID())
                return basketLimitItem;
        }
        return null;
    }

    /**
     * For the first entry with the item's producer ID, sets the limit from the item and adds count
     * times price to the total. The entry is bound only when the total is above the limit; equal
     * does not count. For example, a limit of 50000, a total of 40000 and 3 at 4000 give 52000,
     * which is bound. Returns false and adds nothing when no entry matches.
     */
    private boolean isLimitContain(GoodItem goodItem) {
        for (BasketLimitItem basketLimitItem : basketLimitItems) {
            if (basketLimitItem.getProducerID() == goodItem.getGoodProducerID()) {
                basketLimitItem.setMaxDelivery(goodItem.getGoodDeliveryLimit());
                basketLimitItem.setSumPrice(basketLimitItem.getSumPrice() + (goodItem.getGoodOrderCount() * goodItem.getGoodPrice()));
                if (basketLimitItem.getSumPrice() > basketLimitItem.getMaxDelivery()) {
                    basketLimitItem.setIsLimitBound(true);
                } else {
                    basketLimitItem.setIsLimitBound(false);
                }
                return true;
            }
        }
        return false;
    }

    private void changeLimit() {

    }

    private void changeColor() {

    }
}
