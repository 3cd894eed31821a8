package tsou.lib.bean;

import tsou.lib.base.TsouBean;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;

/**
 * The item a detail screen shows. Built from a list row, it takes the row's own id for its
 * type: iid for news, proid for products, bid for blogs, gid for group-buys, id otherwise. A
 * favourite, a comment or a share stands for the item it refers to: infoid or linkid.
 */
public class ContentBean extends TsouBean {
	private static final long serialVersionUID = 1L;
	private String tel;
	private String address;
	private String buyuser;
	private String des1;
	private String endtime;
	private String price1;
	private String price2;

	public ContentBean() {
	}

	public ContentBean(String type, TsouBean bean) {
		setType(type);
		if (bean == null) {
			return;
		}
		setTitle(bean.getTitle());
		setLogo(bean.getLogo());
		setDes(bean.getDes());
		setRegtime(bean.getRegtime());
		setChid(bean.getChid());
		setTypeid(bean.getTypeid());
		setUid(bean.getUid());
		setNum(bean.getNum());
		setGid(bean.getGid());
		setIid(bean.getIid());
		setProid(bean.getProid());
		setBid(bean.getBid());
		String id = null;
		if (bean instanceof CollectBean) {
			id = ((CollectBean) bean).getInfoid();
		} else if (bean instanceof MyCommentsBean) {
			id = ((MyCommentsBean) bean).getLinkid();
		} else if (bean instanceof ShareBean) {
			id = ((ShareBean) bean).getInfoid();
		} else if (TypeConstant.NEWS.equals(type)) {
			id = bean.getIid();
		} else if (TypeConstant.PRODUCT.equals(type)) {
			id = bean.getProid();
		} else if (TypeConstant.BLOG.equals(type)) {
			id = bean.getBid();
		} else if (TypeConstant.GROUP.equals(type) && bean.getGid() != null) {
			id = String.valueOf(bean.getGid());
		}
		setId(HelpClass.isEmpty(id) ? bean.getId() : id);
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getBuyuser() {
		return buyuser;
	}

	public String getDes1() {
		return des1;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}
}
