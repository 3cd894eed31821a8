/*
 * Binds ImageListBean product items into list rows, choosing one of three layouts from mTypeID:
 * ID_2 gives a full-width picture card per item, ID_1 a row with logo, title and price per item,
 * and any other value a two-column grid where each row holds two consecutive items. getCount and
 * getView branch on the same mTypeID tests, so the row count always matches the layout in use. In
 * grid mode each image gets this adapter as its click listener and carries its item index as its
 * tag. onClick reads that index and opens the product detail screen through Skip.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.Skip;
import tsou.widget.XImageView;

/**
 * 
 * @Description 描述：产品适配器
 */
public class ProductAdapter extends TsouAdapter<ImageListBean> {
    public ProductAdapter(Context c) {
        super(c);
    }

    /**
     * Only the two one-item-per-row modes ask for whole-row clicks; grid rows hold two items, so
     * getView0 attaches clicks to each image instead.
     */
    @Override
    public boolean isNeedOnItemClick() {
        return (TypeConstant.ID_2.equals(mTypeID) || TypeConstant.ID_1.equals(mTypeID)) ? true : false;
    }

    @Override
    public int getCount() {
        // Grid mode needs ceil(n/2) rows, so 5 items give 5 / 2 + 1 = 3 rows and 4 items give 2
        // rows.
        return (TypeConstant.ID_2.equals(mTypeID)) ? (mData.size())
                : (TypeConstant.ID_1.equals(mTypeID)) ? (mData.size())
                        : ((mData.size() % 2 == 0) ? mData.size() / 2
                                : mData.size() / 2 + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (TypeConstant.ID_2.equals(mTypeID)) ? getView2(position, convertView, parent)
                : (TypeConstant.ID_1.equals(mTypeID)) ? getView1(position, convertView, parent)
                        : getView0(position, convertView, parent);
    }

    /**
     * Row `position` shows items position*2 (left cell) and position*2+1 (right cell).
     */
    private View getView0(int position, View convertView, ViewGroup parent) {
        HolderView0 holder;
        if (convertView == null) {
            holder = new HolderView0();

            convertView = View.inflate(mContext, R.layout.pro_0_item, null);

            holder.imageViewList = (XImageView) convertView.findViewById(R.id.imageViewList);
            ViewGroup.LayoutParams lp = holder.imageViewList.getLayoutParams();
            // With sWidth 720 each cell image is (720 - 40) / 2 - 10 = 330 pixels wide.
            lp.width = (StaticConstant.sWidth - 40) / 2 - 10;
            lp.height = (StaticConstant.sWidth - 40) / 8 * 3;

            holder.imageViewList1 = (XImageView) convertView.findViewById(R.id.imageViewList1);
            lp = holder.imageViewList1.getLayoutParams();
            lp.width = (StaticConstant.sWidth - 40) / 2 - 10;
            lp.height = (StaticConstant.sWidth - 40) / 8 * 3;

            holder.textViewList = (TextView) convertView.findViewById(R.id.textViewList);
            holder.textViewList1 = (TextView) convertView.findViewById(R.id.textViewList1);

            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.price1 = (TextView) convertView.findViewById(R.id.price1);

            // These are the same LayoutParams objects, so this assignment sets the final height:
            // 720 * 3 / 8 = 270 for a 720-pixel screen.
            ViewGroup.LayoutParams params = holder.imageViewList.getLayoutParams();
            params.height = StaticConstant.sWidth * 3 / 8;
            ViewGroup.LayoutParams params1 = holder.imageViewList1.getLayoutParams();
            params1.height = StaticConstant.sWidth * 3 / 8;

            convertView.setTag(holder);
        } else {
            holder = (HolderView0) convertView.getTag();
        }

        final int count = position * 2;

        // A recycled row may have had a cell hidden for a short last row, so both cells are made
        // visible again before binding.
        try {
            ((View) holder.textViewList.getParent()).setVisibility(View.VISIBLE);
            ((View) holder.textViewList1.getParent()).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // Any exception here, such as an index past the end of mData, hides the whole left cell
        // rather than leaving stale content.
        try {
            holder.textViewList.setText(mData.get(count).getTitle());

            String image_url = mData.get(count).getLogo();

            String Price = mData.get(count).getPrice2();
            // Prices appear only when the app category is SHOPPING, and a price of "0.0" shows the
            // no_quotation string instead of an amount.
            if ((Price != null) && (!Price.equals(null)) && (TsouConfig.APP_CATEGORY.equals(TsouConfig.Category.SHOPPING))) {
                holder.price.setVisibility(View.VISIBLE);
                if ("0.0".equals(Price)) {
                    holder.price.setText(R.string.no_quotation);
                } else {
                    holder.price.setText("￥" + Price);
                }
            } else {
                holder.price.setVisibility(View.GONE);
            }

            holder.imageViewList.setImageURL(image_url, false);
            // The item index stored here is what onClick reads to find the bean.
            holder.imageViewList.setTag(count);
            holder.imageViewList.setOnClickListener(this);
        } catch (Exception e) {
            try {
                ((View) holder.textViewList.getParent()).setVisibility(View.INVISIBLE);
            } catch (Exception e1) {
            }
        }

        // On the last row of an odd-sized list, count + 1 equals mData.size(), so get throws and
        // the catch below hides the right cell. With 5 items, row 2 shows item 4 and hides its
        // right cell.
        try {
            holder.textViewList1.setText(mData.get(count + 1).getTitle());

            String Price1 = mData.get(count + 1).getPrice2();
            if ((Price1 != null) && (!Price1.equals(null)) && (TsouConfig.APP_CATEGORY.equals(TsouConfig.Category.SHOPPING))) {
                holder.price1.setVisibility(View.VISIBLE);
                if ("0.0".equals(Price1)) {
                    holder.price1.setText(R.string.no_quotation);
                } else {
                    holder.price1.setText("￥" + Price1);
                }
            } else {
                holder.price1.setVisibility(View.GONE);
            }

            String image_url1 = mData.get(count + 1).getLogo();

            holder.imageViewList1.setImageURL(image_url1, false);
            holder.imageViewList1.setTag(count + 1);
            holder.imageViewList1.setOnClickListener(this);
        } catch (Exception e) {
            try {
                ((View) holder.textViewList1.getParent()).setVisibility(View.INVISIBLE);
            } catch (Exception e1) {
            }
        }

        if ((TypeConstant.ID_1.equals(mTypeID)) && (TypeConstant.IMAGE.equals(mType))) {
            holder.textViewList1.setVisibility(View.GONE);
            holder.textViewList.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * One item per row; an empty logo string hides the image so the title and price take the
     * space.
     */
    public View getView1(int position, View convertView, ViewGroup parent) {
        HolderView1 holder;
        if (convertView == null) {
            holder = new HolderView1();

            convertView = View.inflate(mContext, R.layout.product_item, null);

            holder.proLogo = (XImageView) convertView.findViewById(R.id.proLogo);
            holder.proTitle = (TextView) convertView.findViewById(R.id.proTitle);
            holder.proPrice = (TextView) convertView.findViewById(R.id.proPrice);

            convertView.setTag(holder);
        } else {
            holder = (HolderView1) convertView.getTag();
        }
        // Stored under a key so the holder in the plain tag is kept. onClick reads this keyed tag
        // in ID_1 mode.
        convertView.setTag(R.id.proLogo, position);

        ImageListBean bean = mData.get(position);
        if ("".equals(bean.getLogo())) {
            holder.proLogo.setVisibility(View.GONE);
        } else {
            holder.proLogo.setVisibility(View.VISIBLE);
            holder.proLogo.setImageURL(bean.getLogo(), true);
        }
        holder.proTitle.setText(bean.getTitle());

        // App CID "886" shows no price at all.
        if (TsouConfig.APP_CID.equals("886")) {
            holder.proPrice.setText("");
        } else {
            // An empty or "0.0" price shows a fixed no-quote text; otherwise the price gets a "￥:"
            // prefix.
            if (("").equals(bean.getPrice2()) || ("0.0").equals(bean.getPrice2())) {
                holder.proPrice.setText("暂无报价");
            } else {
                holder.proPrice.setText("￥:" + bean.getPrice2());
            }
        }
        return convertView;
    }

    public View getView2(int position, View convertView, ViewGroup parent) {
        HolderView2 holder;
        if (convertView == null) {
            holder = new HolderView2();

            convertView = View.inflate(mContext, R.layout.pro_2_item, null);

            holder.proLogo = (XImageView) convertView.findViewById(R.id.ivLogo);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.proLogo
                    .getLayoutParams();
            // Keeps the layout's aspect ratio while stretching to the screen width minus margins.
            // A 300x150 layout with 10-pixel margins on a 720-pixel screen becomes 700 wide and
            // (int)(700 * 0.5) = 350 high.
            float scale = params.height * 1.0f / params.width;
            params.width = StaticConstant.sWidth - params.leftMargin - params.rightMargin;
            params.height = (int) (params.width * scale);

            holder.proTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.proPrice = (TextView) convertView.findViewById(R.id.tvPrice);

            convertView.setTag(holder);
        } else {
            holder = (HolderView2) convertView.getTag();
        }
        convertView.setTag(R.id.proLogo, position);

        ImageListBean bean = mData.get(position);
        holder.proLogo.setImageURL(bean.getLogo());
        holder.proTitle.setText(bean.getTitle());
        // The price is shown as-is, without a currency prefix or no-quote handling.
        holder.proPrice.setText(bean.getPrice2());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // ID_1 rows store their position under the R.id.proLogo key. Otherwise the plain tag is
        // read, which getView0 sets to the item index on each image.
        int position;
        if (TypeConstant.ID_1.equals(mTypeID)) {
            position = (Integer) v.getTag(R.id.proLogo);
        } else {
            position = (Integer) v.getTag();
        }

        ImageListBean bean = mData.get(position);
        String mChid = bean.getIid();

        // The item's iid is the id passed to the product detail screen, along with the current
        // type, type id and the bean.
        new Skip(mContext).skipToProductContentActivity(mChid, mType, mTypeID, "", bean, bean);
    }

    class HolderView1 {
        public XImageView proLogo;
        public TextView proTitle;
        public TextView proPrice;
        public ImageView proArrow;
    }

    class HolderView2 {
        public XImageView proLogo;
        public TextView proTitle;
        public TextView proPrice;
    }

    class HolderView0 {
        public XImageView imageViewList;
        public XImageView imageViewList1;
        public TextView textViewList;
        public TextView textViewList1;

        public TextView price;
        public TextView price1;
        public LinearLayout llFather;
        public LinearLayout llFather1;
    }
}
