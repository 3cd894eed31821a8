package tsou.lib.bean;

/**
 * An advert of the banner. It is drawn as a banner picture, and its type, typeid, chid and id
 * (or the link in des) say what a tap opens.
 */
public class ADBean extends BannerListBean {
	private static final long serialVersionUID = 1L;
}
