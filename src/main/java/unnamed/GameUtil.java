/*
 * Shared static game state plus three helpers: a frame-gated check that clears gameRunning when
 * the screen turns, a bounded random number source, and an alpha-aware bilinear image resizer
 * working on ARGB pixel arrays. updateRunning acts only once elapsedMs exceeds one frame time.
 */
package unnamed;

import com.syvivio.mainclass.Stage;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtil
{
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int elapsedMs = 0;
    public static boolean gameRunning = true;
    // One generator for every call: generators made in the same millisecond repeat their values.
    private static final Random random = new Random();
    // ready: the Midlet has built every screen; waiting: a game is still loading.
    public static boolean ready = false;
    public static boolean waiting = false;
    // Help page background, title and text colours.
    public static int colorBg = 0x3F3333;
    public static int colorTitle = 0xFF8000;
    public static int colorText = 0xFFFFFF;

    public static void updateRunning(int oldWidth, int oldHeight, int newWidth, int newHeight)
    {
        // At 25 frames per second the interval is 40 ms, so nothing changes until elapsedMs
        // reaches 41.
        int interval = 1000 / Stage.framesPerSecond;

        if (elapsedMs > interval)
        {
            // This is checked only after more than one frame time has elapsed. Running continues
            // while the width or the height is unchanged.
            if (oldWidth == newWidth || oldHeight == newHeight)
            {
                gameRunning = true;
            }
            else
            {
                gameRunning = false;
            }
        }
    }

    // Returns a random value in [min, max).
    public static int randomInt(int min, int max)
    {
        int offset=0;
        // nextInt may be negative, so the remainder lies strictly between -(max-min) and max-min
        // and is flipped positive. For example, randomInt(1, 6) returns 1 to 5. max must exceed
        // min, because a zero range divides by zero.
        offset = random.nextInt() % (max - min);
        if (offset < 0)
            offset = -offset;

        return min + offset;
    }
    
    // Resizes the image by bilinear filtering in 4-bit fixed point, weighting colours by alpha.
    public static Image scaleImage(Image source, int dstWidth, int dstHeight)
	{
			int width = source.getWidth();
			int height = source.getHeight();
			int[] buff = new int[width * height];
									source.getRGB(buff, 0, width, 0, 0, width, height);

			int[] temp = new int[dstWidth * dstHeight];

			int A, R, G, B;
			int sumA, sumR, sumG, sumB;
			
			final int[] xParents = new int [dstWidth];
			final int srcWidth = width;
			final int xLimit = srcWidth-1 << 4;
	
			for(int x = 0; x < dstWidth; x++)
			{
					// Each entry is the source position of the centre of destination column x, in
					// sixteenths of a pixel: ((x+0.5)*srcWidth/dstWidth - 0.5)*16. Halving 4
					// columns to 2 gives 8 and 40, which are 0.5 and 2.5 pixels. The clamp keeps
					// the value within the first and last source column.
					xParents[x] = (((x<<1)+1)*srcWidth << 3) / dstWidth - 8;
					if (xParents[x] < 0) {
							xParents[x] = 0;
					}
					else if (xParents[x] > xLimit) {
							xParents[x] = xLimit;
					}
			}
	
			final int[] yParents = new int [dstHeight];
			final int srcHeight = height;
			final int yLimit = srcHeight-1 << 4;
			for(int y = 0; y < dstHeight; y++)
			{
					yParents[y] = (((y<<1)+1)*srcHeight << 3) / dstHeight - 8;
					if (yParents[y] < 0) {
							yParents[y] = 0;
					}
					else if (yParents[y] > yLimit) {
							yParents[y] = yLimit;
					}
			}
	
			final int[] xSize = new int [2];
			final int[] ySize = new int [2];
			final int[] xPrnt = new int [2];
			final int[] yPrnt = new int [2];
			final int factor = 16;
			int totalWgt, pixValue;
			for(int y = 0; y < dstHeight; y++)
			{
					ySize[0] = yParents[y] >>> 4;
					yPrnt[1] = yParents[y] & 0x0F;
					yPrnt[0] = factor - yPrnt[1];
					// The low four bits split a weight of 16 between two neighbouring rows. With a
					// zero fraction the second row repeats the first and is skipped below, so the
					// bottom row never reads past the image.
					ySize[1] = yPrnt[1] == 0 ? ySize[0] : ySize[0]+1;
					for(int x = 0; x < dstWidth; x++)
					{
							xSize[0] = xParents[x] >>> 4;
							xPrnt[1] = xParents[x] & 0x0F;
							xPrnt[0] = factor - xPrnt[1];
							xSize[1] = xPrnt[1] == 0 ? xSize[0] : xSize[0]+1;

							totalWgt = 0;
							sumA = sumR = sumG = sumB = A = R = G = B = 0;
							for(int u = 0; u < 2; u++)
								for(int v = 0; v < 2; v++)
									if (yPrnt[v] != 0 && xPrnt[u] != 0)
									{
											int wgt = xPrnt[u]*yPrnt[v];
											totalWgt+= wgt;
											pixValue = buff[xSize[u] + ySize[v]*source.getWidth()];
											
											A = pixValue >>> 24;
											if (A != 0)
											{
													R = (pixValue >>> 16) & 0xFF;
													G = (pixValue >>> 8) & 0xFF;
													B = pixValue & 0xFF;
													// Colours are weighted by weight times alpha, so
													// transparent neighbours add to totalWgt but not to
													// the colour. Each channel sum is at most
													// 256*255*255, well inside an int.
													int wA = wgt*A;
													sumA += wA;
													sumR += wA*R;
													sumG += wA*G;
													sumB += wA*B;
											}
									}
									
							// When every sampled pixel is transparent, A, R, G and B stay 0 and
							// the output pixel is fully transparent.
							if (sumA > 0)
							{
								A = sumA/totalWgt;
								R = sumR/sumA;
								G = sumG/sumA;
								B = sumB/sumA;
							}
							temp[x + y*dstWidth] = (A << 24 | R << 16 | G << 8 | B);
					}
			}
			return Image.createRGBImage(temp, dstWidth, dstHeight, true);
	}
}
