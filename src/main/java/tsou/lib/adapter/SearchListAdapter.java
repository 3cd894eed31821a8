/*
 * Shows search results as rows with a title, a description or date, and an optional thumbnail.
 * Tapping a row starts a chain of network lookups before navigation. The click calls getTypeId,
 * which fetches the channel JSON for the bean's chid on an AsyncTask and stores its "typeid"
 * field. For "needs" results it then calls getNeedsUserId, which fetches that entry's JSON and
 * stores its "uid". Each path ends in skip, which picks the detail activity by type. The type
 * comes from StaticConstant.searchType when that is non-empty, otherwise from each bean, and
 * InitialID chooses which bean id field matches the type.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.AdapterUtils;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.Utils;
import tsou.widget.XImageView;

public class SearchListAdapter extends TsouAdapter<TsouBean> {
    /**
     * Both helpers are shared instances obtained once in the constructor and used by every
     * background fetch.
     */
    protected Protocol mProtocol;
    protected ServersPort mServersPort;
    /**
     * Written by getTypeId's callback and read later by getNeedsUserId's callback. This ordering
     * holds because getNeedsUserId is only started after typeId has been stored.
     */
    private String typeId;
    /**
     * Set from the "uid" of the needs JSON; each new click that reaches that path overwrites it.
     */
    private String userId;
    private ImageListBean imagebean;
    private boolean getUserId;

    public SearchListAdapter(Context context) {
        super(context);
        mProtocol = Protocol.getInstance(mContext);
        mServersPort = ServersPort.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (null == convertView) {
            holderView = new HolderView();
            convertView = View.inflate(mContext, R.layout.search_list_item, null);
            holderView.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
            holderView.title = (TextView) convertView.findViewById(R.id.news_item_title);
            holderView.imageView = (XImageView) convertView.findViewById(R.id.news_item_image);
            holderView.date = (TextView) convertView.findViewById(R.id.news_item_time);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        final TsouBean bean = mData.get(position);
        String logo = bean.getLogo();
        holderView.title.setText(bean.getTitle());
        // A non-empty global searchType forces every row to the same type, which matters when
        // results of one kind are listed.
        String type = "";
        if (!StaticConstant.searchType.equals("")) {
            type = StaticConstant.searchType;
        } else {
            type = bean.getType();
        }
        // Rebuilt on every bind of a company row, so it holds the fields of the most recently
        // bound company row.
        if (type.equals("company")) {
            imagebean = new ImageListBean();
            imagebean.setChid(bean.getChid());
            imagebean.setDes(bean.getDes());
            imagebean.setId(bean.getId());
            imagebean.setLogo(bean.getLogo());
            imagebean.setRegtime(bean.getRegtime());
            imagebean.setTitle(bean.getTitle());
            imagebean.setType(bean.getType());
        }

        // Without a description the registration time is shown, cut to 11 characters for App CID
        // "2266" groups and 16 otherwise. substring throws if regtime is shorter than the cut.
        if (TextUtils.isEmpty(bean.getDes())) {
            if ((TsouConfig.APP_CID.equals("2266")) && (TypeConstant.GROUP.equals(type))) {
                holderView.date.setText((bean.getRegtime()).substring(0, 11));
            } else {
                holderView.date.setText((bean.getRegtime()).substring(0, 16));
            }
        } else {
            holderView.date.setText((bean.getDes()));
        }

        // A "0.gif" or empty logo counts as no picture; width 0 as well as GONE lets the text take
        // the full row.
        if (logo.equals("0.gif") || (logo.equals(""))) {
            holderView.imageView.setVisibility(View.GONE);
            holderView.imageView.getLayoutParams().width = 0;
        } else {
            holderView.imageView.setVisibility(View.VISIBLE);
            // The thumbnail is sized from base values 160 (width) and 120 (height) scaled by the
            // screen-width rate.
            holderView.imageView.getLayoutParams().width = (int) AdapterUtils.getImageHeight(
                    AppStart.scaleRate_W, 160);

            // Needs and blog thumbnails load through setBlogBackgroundURL; all other types use
            // setImageURL.
            if (type.equals("needs")) {
                holderView.imageView.setBlogBackgroundURL(logo);
            } else if (type.equals("blog")) {
                holderView.imageView.setBlogBackgroundURL(logo);
            } else {
                holderView.imageView.setImageURL(logo);
            }

            holderView.imageView.getLayoutParams().height = (int) AdapterUtils.getImageHeight(
                    AppStart.scaleRate_W, 120);
        }

        // A fresh listener per bind captures this row's final bean, so recycled views always open
        // the item now shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getTypeId(bean);
            }
        });

        return convertView;
    }

    public void getNeedsUserId(final TsouBean bean) {
        // Does nothing when Utils.isConnect reports no connection.
        if (Utils.isConnect(mContext)) {
            final String httpUrl = mServersPort.Needs_Json(bean.getId());
            try {
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    String newsListString = "";

                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            // A failed fetch yields an empty string, which onPostExecute treats
                            // the same as no data.
                            newsListString = mProtocol.getJsonData(httpUrl);
                        } catch (AppException e) {
                            newsListString = "";
                            e.printStackTrace();
                        }
                        return newsListString;
                    }

                    @Override
                    protected void onPostExecute(String newsListString) {
                        try {
                            // Null, empty or "[]" responses close the dialog through
                            // Utils.onfinishDialog and do not navigate.
                            if (newsListString == null || newsListString.equals("")
                                    || newsListString.equals("[]")) {
                                Utils.onfinishDialog();
                            } else {
                                // A malformed body or a missing "uid" throws JSONException, which
                                // is printed and stops navigation.
                                JSONObject object = new JSONObject(newsListString);
                                userId = object.getString("uid");
                                getUserId = true;
                                // Without a global search type the bean's own id and type are
                                // used; otherwise InitialID picks the id field for that type.
                                if (StaticConstant.searchType.equals("")) {
                                    skip(bean.getId(), bean.getType(), typeId, bean, userId);
                                } else {
                                    skip(InitialID(bean, StaticConstant.searchType),
                                            StaticConstant.searchType, typeId, bean, userId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                };
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取typeId
     * 
     * @param bean
     */
    public void getTypeId(final TsouBean bean) {
        if (Utils.isConnect(mContext)) {
            // The channel is looked up by the bean's chid; its JSON supplies the typeid every
            // detail screen needs.
            final String httpUrl = mServersPort.Channel_Json(bean.getChid());
            try {
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    String newsListString = "";

                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            newsListString = mProtocol.getJsonData(httpUrl);
                        } catch (AppException e) {
                            newsListString = "";
                            e.printStackTrace();
                        }
                        return newsListString;
                    }

                    @Override
                    protected void onPostExecute(String newsListString) {
                        try {
                            if (newsListString == null || newsListString.equals("")) {
                                Utils.onfinishDialog();
                            } else if (newsListString.equals("[]")) {
                                Utils.onfinishDialog();
                            } else {
                                JSONObject object = new JSONObject(newsListString);
                                typeId = object.getString("typeid");
                                if (StaticConstant.searchType.equals("")) {
                                    // Company results open by chid, needs results first fetch the
                                    // poster's uid, and all others open by their own id.
                                    if (bean.getType().equals("company")) {
                                        skip(bean.getChid(), bean.getType(), typeId, bean,
                                                bean.getUid());
                                    } else if (bean.getType().equals("needs")) {
                                        getNeedsUserId(bean);
                                    } else {
                                        skip(bean.getId(), bean.getType(), typeId, bean,
                                                bean.getUid());
                                    }
                                } else {
                                    // With a forced search type the same three cases apply, except
                                    // the id for other types comes from InitialID.
                                    if (StaticConstant.searchType.equals("company")) {
                                        skip(bean.getChid(), StaticConstant.searchType, typeId,
                                                bean, bean.getUid());
                                    } else if (StaticConstant.searchType.equals("needs")) {
                                        getNeedsUserId(bean);
                                    } else {
                                        skip(InitialID(bean, StaticConstant.searchType),
                                                StaticConstant.searchType, typeId, bean,
                                                bean.getUid());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * News and image use iid, needs and company use id, product uses proid, blog uses bid, and
     * group uses gid converted to a string. Any other type returns "".
     */
    private String InitialID(TsouBean bean, String type) {
        String getId = "";

        if (TypeConstant.NEWS.equals(type)) {
            getId = bean.getIid();
        } else if (TypeConstant.IMAGE.equals(type)) {
            getId = bean.getIid();
        } else if (TypeConstant.NEEDS.equals(type)) {
            getId = bean.getId();
        } else if (TypeConstant.COMPANY.equals(type)) {
            getId = bean.getId();
        } else if (TypeConstant.PRODUCT.equals(type)) {
            getId = bean.getProid();
        } else if (TypeConstant.BLOG.equals(type)) {
            getId = bean.getBid();
        } else if (TypeConstant.GROUP.equals(type)) {
            getId = String.valueOf(bean.getGid());
        }
        return getId;
    }

    /**
     * Chooses the detail screen by type; only needs and blog pass the user id. Types outside the
     * eight listed do nothing.
     */
    private void skip(String mChid, String mType, String mTypeID, TsouBean bean, String uid) {
        Skip skip = new Skip(mContext);
        if (TypeConstant.NEWS.equals(mType)) {
            skip.skipToNewsContentActivity(mChid, mType, mTypeID, "", bean);
        } else if (TypeConstant.NEEDS.equals(mType)) {
            skip.skipToNeedsContentActivity(mChid, mType, mTypeID, "", bean, null, uid);
        } else if (TypeConstant.COMPANY.equals(mType)) {
            skip.skipToCompanyContentActivity(mChid, mType, mTypeID, "", bean, null);
        } else if (TypeConstant.PRODUCT.equals(mType)) {
            skip.skipToProductContentActivity(mChid, mType, mTypeID, "", bean, null);
        } else if (TypeConstant.GROUP.equals(mType)) {
            skip.skipToGroupContentActivity(mChid, mType, mTypeID, "", bean, null);
        } else if (TypeConstant.SHOW.equals(mType)) {
            skip.skipToShowContentActivity(mChid, mType, mTypeID, "", bean, null);
        } else if (TypeConstant.IMAGE.equals(mType)) {
            skip.skipToImageContentActivity(mChid, mType, mTypeID, "", bean, null);
        } else if (TypeConstant.BLOG.equals(mType)) {
            skip.skipToBlogContentActivity(mChid, mType, mTypeID, "", bean, null, uid);
        }
    }

    /**
     * Caches the row's views in the convertView tag so findViewById runs only when a row is first
     * inflated.
     */
    class HolderView {
        XImageView imageView;
        TextView title;
        TextView date;
        LinearLayout llContent;
    }
}
