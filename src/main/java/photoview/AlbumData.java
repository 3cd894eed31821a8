package photoview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album handed to AlbumActivity: its pictures, the one to open at and the album title.
 */
public class AlbumData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<AlbumPic> albumPics = new ArrayList<AlbumPic>();
	private int index;
	private String title;

	public List<AlbumPic> getAlbumPics() {
		return albumPics;
	}

	public void setAlbumPics(List<AlbumPic> albumPics) {
		this.albumPics = albumPics;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
