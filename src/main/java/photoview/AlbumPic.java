package photoview;

import java.io.Serializable;

/**
 * One picture of an album: its URL and the text shown under it.
 */
public class AlbumPic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
