/*
 * A strip of equally sized frames laid side by side. drawFrame cuts out the frame starting at
 * column frame*frameWidth and draws it centred on x, y, optionally mirrored. Nothing is drawn if
 * the image failed to load.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 横向排列的多帧图片 */
public final class Sprite {
	private Image image;
	public byte frameCount;
	private int frameWidth;
	private int frameHeight;

	public Sprite(String path, int frameCount, int frameWidth, int frameHeight) {
		image = GameState.loadImage(path);
		this.frameCount = (byte) frameCount;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	/* 以 x, y 为中心绘制一帧 */
	public void drawFrame(int frame, Graphics g, int x, int y, boolean mirrored) {
		if (image != null) {
			g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight,
					mirrored ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR
							: javax.microedition.lcdui.game.Sprite.TRANS_NONE,
					x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
