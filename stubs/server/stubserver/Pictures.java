package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Pictures of the content server replacement: a placeholder PNG of one solid colour per picture
 * name, and QR codes drawn with zxing.
 */
final class Pictures {

	private Pictures() {
	}

	/**
	 * A solid PNG whose colour comes from the name. The folder gives the size: ads are wide,
	 * avatars and channel icons square, everything else 4:3.
	 */
	static byte[] placeholder(String name) {
		int w = 320;
		int h = 240;
		if (name.startsWith("ad/")) {
			w = 640;
			h = 320;
		} else if (name.startsWith("avatar/")) {
			w = 120;
			h = 120;
		} else if (name.startsWith("channel/")) {
			w = 96;
			h = 96;
		}
		float hue = (name.hashCode() & 0xffff) / 65536f;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, Color.HSBtoRGB(hue, 0.5f, 0.85f));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		return png(image);
	}

	/** The QR code of text as a size x size PNG. */
	static byte[] qrCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		return png(image);
	}

	private static byte[] png(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
