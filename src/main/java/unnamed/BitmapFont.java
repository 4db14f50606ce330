package unnamed;

public final class BitmapFont
{
	private static int[] altBuffer;
	static int textWidth;
	private static int minX;
	private static int minY;
	private static int maxX;
	private static int maxY;
	static int textHeight;
	static int[] mainBuffer;
	private static int savedPage;
	private static short[] wrapBuffer;

	private static int startRange = -1;
	private static int endRange = -1;
	private static int maxChars = -1;

	// 1 while only the bounds of what would be drawn are collected
	private static int measuring = 0;

	private static final int[] rotate90Table = new int[] {
		0, 2, 1, 3, 5, 7, 4, 6
	};

	private static final int[] mirrorXTable = new int[] {
		1, 0, 3, 2, 6, 7, 4, 5
	};

	private static final int[] mirrorYTable = new int[] {
		2, 3, 0, 1, 5, 4, 7, 6
	};

	private static final int[] rotate270Table = new int[] {
		4, 5, 6, 7, 3, 2, 1, 0
	};

	private static int[] edgeScratch = new int[4];
	private static boolean gcEnabled = true;

	static
	{
		byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
		byte[] ihdrTag = {73, 72, 68, 82};
		byte[] plteTag = {80, 76, 84, 69};
		byte[] trnsTag = {116, 82, 78, 83};
		byte[] idatTag = {73, 68, 65, 84};
		byte[] iendTag = {73, 69, 78, 68};
		byte[] rgbaHeaderTail = {8, 6, 0, 0, 0};
		byte[] indexedHeaderTail = {8, 3, 0, 0, 0};
		byte[] iendChunk = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
		byte[] zlibHeader = {120, -100, 1};
	}

	private short[] frameLeft, frameTop, frameWidths, frameHeights;
	private short[] shapeCoords, shapeIndex;

	private byte[] partCount;
	private short[] partStart;
	private byte[] pointData;
	private short[] pointDataWide;

	private byte[] partFrame;
	private short[] partX, partY;
	private byte[] partFlags;

	private byte[] animFrameCounts, animFrameTimes;
	private short[][] remapTables;
	private int currentRemap;

	private byte[] pixelData;
	private int[] pixelOffsets;
	private int[][] palettes;

	private int pageCount;
	private int paletteCount;
	private int currentPalette;
	private boolean hasAlpha;
	private boolean hasTranslucency;
	private short paletteFormat;

	private int paletteBitMask;
	private int paletteBitShift;

	private int[][][] scratchBuffers;
	private byte[] frameType;
	private int[] shapeColors;

	int frameCount;

	byte[] partOffsetsSmall;
	short[] partOffsetsWide;
	short[] frameCumulativeArea;
	short[] animFirstFrames;

	byte[] animFrameIds;
	short[] animFrameX, animFrameY;
	byte[] animFrameFlags;

	int fontFlags;
	Image[][] spriteCache;
	private int fontHeight;
	private int verticalSpacing;
	private int spaceWidth;
	private int baseOffset;
	private short[][] kernMap;
	private short kernMapSize;

	private boolean underlined = false;
	private boolean bold = false;
	private int scaleX = -1;

	BitmapFont() {
	}

	public static int[] borrowBuffer(int[] src)
	{
		int[] dest;
		if (src == null || src != mainBuffer) {
			if (mainBuffer == null) {
				mainBuffer = new int[80 * 32 * 16];
			}
			dest = mainBuffer;
		} else {
			if (src == null || src != altBuffer) {
				if (altBuffer == null) {
					altBuffer = new int[80 * 32 * 16];
				}
				dest = altBuffer;
			} else {
				dest = null;
			}
		}
		return dest;
	}

	static final int[] acquireBuffer(int[] src)
	{
		return borrowBuffer(src);
	}

	static final int[] transformPixels(int[] src, int width, int height, int mode)
	{
		int[] dst;
		if ((mode &= 7) == 0) {
			dst = src;
		} else {
			dst = borrowBuffer(src);
			int i = 0;

			switch (mode)
			{
				case 1: {
					int j = (height - 1) * width;
					int i2 = width * height;
					while (--height >= 0) {
						int w = width;
						while (--w >= 0) {
							dst[--i2] = src[j++];
						}
						j -= width << 1;
					}
				}
				break;

				case 2: {
					int j = (height - 1) * width;
					while (--height >= 0) {
						System.arraycopy(src, i, dst, j, width);
						j -= width;
						i += width;
					}
				}
				break;

				case 3: {
					int j = width * height - 1;
					while (j >= 0) {
						dst[i++] = src[j--];
					}
				}
				break;

				case 4: {
					int i2 = width * height;
					int h = height;
					while (--h >= 0) {
						int w = width;
						int j = h;
						while (--w >= 0) {
							dst[--i2] = src[j];
							j += height;
						}
					}
				}
				break;

				case 5: {
					int i2 = width * height;
					int h = height;
					while (--h >= 0) {
						int w = width;
						int j = (height - 1) - h;
						while (--w >= 0) {
							dst[--i2] = src[j];
							j += height;
						}
					}
				}
				break;

				case 6: {
					int i2 = width * height;
					int j = i2 - 1;
					int h = height;
					while (--h >= 0) {
						int k = j - 1;
						int w = width;
						while (--w >= 0) {
							dst[--i2] = src[j];
							j -= height;
						}
						j = k;
					}
				}
				break;

				case 7: {
					int i2 = width * height;
					int j = (i2 - height);
					int h = height;
					while (--h >= 0) {
						int k = j + 1;
						int w = width;
						while (--w >= 0) {
							dst[--i2] = src[j];
							j -= height;
						}
						j = k;
					}
				}
				break;

				default:
					break;
			}
		}
		return dst;
	}

	private int getVerticalSpacing() {
		return scaleX >= 0 ? verticalSpacing * scaleX >> 8 : verticalSpacing;
	}

	private int getSpaceWidth() {
		return scaleX >= 0 ? spaceWidth * scaleX >> 8 : spaceWidth;
	}

	private int getLineHeight() {
		return scaleX >= 0 ? fontHeight * scaleX >> 8 : fontHeight;
	}

	private int getFrameWidth(int n) {
		return frameWidths[n] & 0xffff;
	}

	private int getFrameHeight(int n) {
		return frameHeights[n] & 0xffff;
	}

	private int getCharWidth(int w) {
		short part = partStart[w];
		return partX[part];
	}

	private int getGlyphOffsetY(int index) {
		int part = partStart[0] + index;
		return partY[part];
	}

	private int findShapeIndex(int frame)
	{
		if (shapeIndex != null)
		{
			for (int i = 0; i < shapeIndex.length; i += 2)
			{
				if (shapeIndex[i] == frame) {
					return shapeIndex[i + 1];
				}
			}
		}
		return -1;
	}

	private int[] decodeFrame(int frame)
	{
		int[] result;
		if (pixelOffsets == null) {
			result = null;
		} else if (pixelData == null) {
			result = null;
		} else {
			byte[] src = pixelData;
			int start = pixelOffsets[frame];
			int entryCount = getFrameWidth(frame) * getFrameHeight(frame);
			if (mainBuffer == null) {
				mainBuffer = new int[80 * 32 * 16];
			}

			boolean done;
			if (palettes == null) {
				done = false;
			} else {
				int[] pal = palettes[currentPalette];
				if (pal == null) {
					done = false;
				} else {
					if (paletteFormat == 25840)
					{
						// run length: low bits index the palette, high bits give the repeat count minus one
						int i = start;
						int index = 0;
						while (index < entryCount) {
							int v = src[i++] & 0xff;
							int color = pal[paletteBitMask & v];
							int count = v >> paletteBitShift;
							while (count-- >= 0) {
								mainBuffer[index++] = color;
							}
						}
					}
					else if (paletteFormat == 10225)
					{
						// a byte above 127 repeats the following palette index
						int i = start;
						int index = 0;
						while (index < entryCount)
						{
							int v = src[i++] & 0xff;
							if (v > 127)
							{
								int color = pal[src[i++] & 0xff];
								v -= 128;
								while (v-- > 0) {
									mainBuffer[index++] = color;
								}
								continue;
							}
							mainBuffer[index++] = pal[v];
						}
					}
					else if (paletteFormat == 22258)
					{
						// a byte above 127 starts a literal run, otherwise the next index is repeated
						int i = start;
						int index = 0;
						while (index < entryCount)
						{
							int v = src[i++] & 0xff;
							if (v > 127)
							{
								v -= 128;
								while (v-- > 0) {
									mainBuffer[index++] = pal[src[i++] & 0xff];
								}
								continue;
							}
							int color = pal[src[i++] & 0xff];
							while (v-- > 0) {
								mainBuffer[index++] = color;
							}
						}
					}
					else if (paletteFormat == 5632)
					{
						// two 4-bit indices per byte
						int length = entryCount;
						length += (length & 1) == 0 ? 0 : 2;
						length >>= 1;
						int i = start;
						int index = 0;
						while (--length >= 0)
						{
							byte v = src[i];
							mainBuffer[index++] = pal[(v >> 4) & 0xf];
							mainBuffer[index++] = pal[v & 0xf];
							i++;
						}
					}
					else if (paletteFormat == 1024)
					{
						// four 2-bit indices per byte
						int length = entryCount;
						length += (length & 3) == 0 ? 0 : 4;
						length >>= 2;
						int i = start;
						int index = 0;
						while (--length >= 0)
						{
							byte v = src[i++];
							mainBuffer[index++] = pal[(v >> 6) & 3];
							mainBuffer[index++] = pal[(v >> 4) & 3];
							mainBuffer[index++] = pal[(v >> 2) & 3];
							mainBuffer[index++] = pal[v & 3];
						}
					}
					else if (paletteFormat == 512)
					{
						// eight 1-bit indices per byte
						int length = entryCount;
						length += (length & 7) == 0 ? 0 : 8;
						length >>= 3;
						int i = start;
						int index = 0;
						while (--length >= 0)
						{
							byte v = src[i++];
							mainBuffer[index++] = pal[(v >> 7) & 1];
							mainBuffer[index++] = pal[(v >> 6) & 1];
							mainBuffer[index++] = pal[(v >> 5) & 1];
							mainBuffer[index++] = pal[(v >> 4) & 1];
							mainBuffer[index++] = pal[(v >> 3) & 1];
							mainBuffer[index++] = pal[(v >> 2) & 1];
							mainBuffer[index++] = pal[(v >> 1) & 1];
							mainBuffer[index++] = pal[v & 1];
						}
					}
					else if (paletteFormat == -23978)
					{
						int i = start;
						int index = 0;
						while (index < entryCount)
						{
							int v = src[i++] & 0xff;
							if (v > 127)
							{
								v -= 128;
								while (v-- > 0) {
									mainBuffer[index++] = pal[src[i++] & 0xff];
								}
								continue;
							}
							int color = pal[src[i++] & 0xff];
							while (v-- > 0) {
								mainBuffer[index++] = color;
							}
						}

						// followed by an alpha channel, 254 marks a run of one alpha value
						int p = 0;
						int pos = i;
						while (p < entryCount)
						{
							int v = src[pos++] & 0xff;
							if (v == 254)
							{
								int count = src[pos++] & 0xff;
								int alpha = src[pos++] & 0xff;
								while (count-- > 0)
								{
									mainBuffer[p] = alpha << 24 | mainBuffer[p] & 0xffffff;
									p++;
								}
								continue;
							}
							mainBuffer[p] = v << 24 | mainBuffer[p] & 0xffffff;
							p++;
						}
					}
					done = true;
				}
			}
			result = done ? mainBuffer : null;
		}
		return result;
	}

	private int glyphIndex(int ch)
	{
		int j = ch % kernMapSize;
		short result;
		if (kernMap[j][0] == ch) {
			result = kernMap[j][1];
		} else {
			int k = 2;
			int len = kernMap[j].length;
			for (; k < len && kernMap[j][k] != ch; k += 2) {
			}
			if (k >= len) {
				result = 1;
			} else {
				result = kernMap[j][k + 1];
			}
		}
		return result;
	}

	private final int getScaledCharWidth(int w) {
		return scaleX >= 0 ? getCharWidth(w) * scaleX >> 8 : getCharWidth(w);
	}

	final int getCharAdvance(char c)
	{
		return c == ' ' ? getSpaceWidth() : getCharWidth(glyphIndex(c));
	}

	final int getAnimFrameCount(int ch)
	{
		return animFrameCounts[ch] & 0xff;
	}

	final int getAnimFrameTime(int anim, int aframe)
	{
		return animFrameTimes[animFirstFrames[anim] + aframe] & 0xff;
	}

	final void release()
	{
		frameTop = null;
		frameLeft = null;
		frameWidths = null;
		frameHeights = null;
		partCount = null;
		partStart = null;
		partOffsetsSmall = null;
		partOffsetsWide = null;
		pointData = null;
		pointDataWide = null;
		frameCumulativeArea = null;
		animFrameCounts = null;
		animFirstFrames = null;

		if (remapTables != null)
		{
			for (int i = 0; i < remapTables.length; i++) {
				remapTables[i] = null;
			}
		}

		if (palettes != null)
		{
			for (int i = 0; i < palettes.length; i++) {
				palettes[i] = null;
			}
		}

		pixelData = null;
		pixelOffsets = null;

		if (spriteCache != null)
		{
			for (int i = 0; i < spriteCache.length; i++) {
				spriteCache[i] = null;
			}
		}
	}

	final void prepareFrames(int pageIdx, int startFrame, int endFrame)
	{
		if (spriteCache == null) {
			spriteCache = new Image[pageCount][];
		}

		if (spriteCache[pageIdx] == null) {
			spriteCache[pageIdx] = new Image[frameCount];
		}
		if (frameCount != 0)
		{
			int lastFrame = frameCount - 1;

			if ((fontFlags & 0x1000008) != 0)
			{
				int prevPage = currentPalette;
				currentPalette = pageIdx;
				if (gcEnabled) {
					System.gc();
				}

				for (int f = 0; f <= lastFrame; f++)
				{
					if (frameType[f] != 0) {
						continue;
					}
					int w = getFrameWidth(f);
					int h = getFrameHeight(f);
					if (w <= 0 || h <= 0) {
						continue;
					}
					int[] c = decodeFrame(f);
					if (c == null) {
						continue;
					}
					boolean b = false;
					int length = w * h;
					for (int i = 0; i < length; i++)
					{
						if ((c[i] & 0xff000000) == 0xff000000) {
							continue;
						}
						b = true;
						break;
					}
					spriteCache[pageIdx][f] = GameCanvas.createPixelBuffer(c, w, h, b);
				}

				if (gcEnabled) {
					System.gc();
				}

				currentPalette = prevPage;
			}

			if (gcEnabled) {
				System.gc();
			}
		}
	}

	final void fillSliceBounds(int slice, int sliceOffset, int rect, int[] data, int mirror)
	{
		int off = animFirstFrames[slice] + sliceOffset;

		int frame = animFrameIds[off] & 0xff | (animFrameFlags[off] & 0xc0) << 2;

		int rotation = animFrameFlags[off] & 0xf ^ mirror;

		if (frameCumulativeArea != null && data != null)
		{
			short startBox = frameCumulativeArea[frame];
			int range = frameCumulativeArea[frame + 1] - startBox;

			if (range > 0 && rect < range)
			{
				int boxOffset = startBox + rect << 2;

				if ((fontFlags & 0x400) != 0)
				{
					if (pointDataWide != null)
					{
						data[0] = pointDataWide[boxOffset];
						data[1] = pointDataWide[boxOffset + 1];
						data[2] = pointDataWide[boxOffset + 2] & 0xffff;
						data[3] = pointDataWide[boxOffset + 3] & 0xffff;
					}
				}
				else if (pointData != null)
				{
					data[0] = pointData[boxOffset];
					data[1] = pointData[boxOffset + 1];
					data[2] = pointData[boxOffset + 2] & 0xff;
					data[3] = pointData[boxOffset + 3] & 0xff;
				}

				if ((rotation & 1) != 0) {
					data[0] = -data[0] - data[2];
				}

				if ((rotation & 2) != 0) {
					data[1] = -data[1] - data[3];
				}
			}
			else
			{
				data[0] = 0;
				data[1] = 0;
				data[2] = 0;
				data[3] = 0;
			}
		}
	}

	final void drawModule(Painter g, int module, int x, int y, int transform)
	{
		if (currentRemap >= 0) {
			module = remapTables[currentRemap][module];
		}

		int frameWidth = getFrameWidth(module);
		int frameHeight = getFrameHeight(module);

		int rawW, rawH;
		if ((transform & 4) != 0)
		{
			rawH = frameWidth;
			rawW = frameHeight;
		}
		else
		{
			rawH = frameHeight;
			rawW = frameWidth;
		}

		if (frameType[module] != 0 && g != null)
		{
			if (GameCanvas.isFlagSet(7)) {
				g.setColor(GameCanvas.swapRedBlue(shapeColors[module]));
			} else {
				g.setColor(shapeColors[module]);
			}

			if (GameCanvas.isFlagSet(11))
			{
				int f = GameCanvas.effectParams[1];
				rawW = rawW * f / 100;
				rawH = f * rawH / 100;
			}

			switch (frameType[module])
			{
				case 1:
					rawW--;
					rawH--;
					if (GameCanvas.isFlagSet(10))
					{
						int alpha = GameCanvas.effectParams[1];
						GameCanvas.drawBorder(g, x, y, rawW, rawH, shapeColors[module] & 0xffffff | alpha << 24);
						break;
					}
					GameCanvas.fillClip(x, y, rawW, rawH);
					break;

				case 2:
					if ((shapeColors[module] & 0xff000000) != 0xff000000 && (shapeColors[module] & 0xff000000) != 0)
					{
						if (GameCanvas.isFlagSet(7))
						{
							GameCanvas.setFillValue(GameCanvas.swapRedBlue(shapeColors[module]));
							GameCanvas.drawScene(g, x, y, rawW, rawH);
							break;
						}
						GameCanvas.setFillValue(shapeColors[module]);
						GameCanvas.drawScene(g, x, y, rawW, rawH);
						break;
					}
					if (GameCanvas.isFlagSet(10))
					{
						int alpha = GameCanvas.effectParams[1];
						GameCanvas.setFillValue(shapeColors[module] & 0xffffff | alpha << 24);
						GameCanvas.drawScene(g, x, y, rawW, rawH);
						break;
					}
					GameCanvas.drawRect(g, x, y, rawW, rawH);
					break;

				case 3:
				case 4: {
					int shapeIdx = findShapeIndex(module);
					if (shapeIdx != -1)
					{
						int angle = shapeCoords[shapeIdx];
						short arc = shapeCoords[shapeIdx + 1];
						if ((transform & 1) != 0) {
							angle = 90 - angle;
						}
						int sweep;
						if ((transform & 2) != 0)
						{
							sweep = -arc;
							angle = -angle;
						}
						else
						{
							sweep = arc;
						}
						if ((transform & 4) != 0) {
							angle -= 90;
						}
						if (frameType[module] == 3) {
							g.drawArc(x, y, rawW, rawH, angle, sweep);
							break;
						}
						g.fillArc(x, y, rawW, rawH, angle, sweep);
					}
					break;
				}

				case 6:
				case 7: {
					int shapeIdx = findShapeIndex(module);
					if (shapeIdx != -1)
					{
						short x1 = shapeCoords[shapeIdx];
						short y1 = shapeCoords[shapeIdx + 1];
						short x2 = shapeCoords[shapeIdx + 2];
						short y2 = shapeCoords[shapeIdx + 3];
						if (frameType[module] == 6)
						{
							g.drawLine(x, y, x + x1, y + y1);
							g.drawLine(x + x1, y + y1, x + x2, y + y2);
							g.drawLine(x, y, x + x2, y2 + y);
							break;
						}
						g.fillTriangle(x, y, x + x1, y1 + y, x2 + x, y + y2);
					}
					break;
				}

				default:
					break;
			}
		}
		else if (measuring == 1)
		{
			if (x < minX) {
				minX = x;
			}
			if (y < minY) {
				minY = y;
			}
			if (x + rawW > maxX) {
				maxX = x + rawW;
			}
			if (y + rawH > maxY) {
				maxY = y + rawH;
			}
		}
		else if (rawW > 0 && rawH > 0)
		{
			if (g != null)
			{
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipW = g.getClipWidth();
				int clipH = g.getClipHeight();

				if (GameCanvas.isFlagSet(11))
				{
					int f = GameCanvas.effectParams[1];
					int sw = rawW * f / 100;
					int sh = f * rawH / 100;
					if (sw + x < clipX || sh + y < clipY || x >= clipX + clipW || y >= clipY + clipH) {
						return;
					}
				}
				else if (x + rawW < clipX || y + rawH < clipY || x >= clipX + clipW || y >= clipY + clipH)
				{
					return;
				}
			}

			int[] src = null;
			Image im = null;

			if ((fontFlags & 0x1000008) != 0)
			{
				if (spriteCache != null && spriteCache[currentPalette] != null) {
					im = spriteCache[currentPalette][module];
				}

				if (scratchBuffers != null && scratchBuffers[currentPalette] != null) {
					src = scratchBuffers[currentPalette][module];
				}
				boolean b = hasAlpha;
				if (im == null)
				{
					if (src == null) {
						src = decodeFrame(module);
					}
					if (src == null) {
						return;
					}
					if ((GameCanvas.effectFlags & 0xde0) != 0)
					{
						if ((GameCanvas.effectFlags & 0xde0) != 0)
						{
							src = GameCanvas.applyEffects(g, src, x, y, frameWidth, frameHeight, transform, b, hasTranslucency);
							if (src == null) {
								return;
							}
							b = GameCanvas.mirrored;
							frameWidth = GameCanvas.offsetX;
							frameHeight = GameCanvas.offsetY;
							transform = 0;
						}
						GameCanvas.drawPixels(g, src, 0, frameWidth, x, y, frameWidth, frameHeight, b, transform);
						return;
					}
					if ((transform & 4) != 0)
					{
						im = GameCanvas.createPixelBuffer(src, rawH, rawW, hasAlpha);
					}
					else
					{
						im = GameCanvas.createPixelBuffer(src, rawW, rawH, hasAlpha);
					}
				}

				if ((GameCanvas.effectFlags & 0xde0) != 0)
				{
					int[] da = GameCanvas.renderFrame(g, im, x, y, frameWidth, frameHeight, transform, b, hasTranslucency);
					if (da != null)
					{
						boolean bm = GameCanvas.mirrored;
						int dw = GameCanvas.offsetX;
						GameCanvas.drawPixels(g, da, 0, dw, x, y, dw, GameCanvas.offsetY, bm, 0);
					}
				}
				else
				{
					int w = im.getWidth();
					int h = im.getHeight();
					if (im != null)
					{
						if (rotate90Table[transform & 7] == 0) {
							g.drawImage(im, x, y, 0);
						} else {
							g.drawRegion(im, 0, 0, w, h, rotate90Table[transform & 7], x, y, 0);
						}
					}
				}
			}
		}
	}

	final void drawAnimFrame(Painter g, int anim, int aframe, int x, int y, int transform)
	{
		int off = animFirstFrames[anim] + aframe;
		int low = animFrameIds[off] & 0xff;
		int frame = (animFrameFlags[off] & 0xc0) << 2 | low;

		int cx = animFrameX[off];
		int cy = animFrameY[off];

		int flags = animFrameFlags[off] & 0xf;
		if ((transform & 1) != 0)
		{
			flags = flags & ~7 | mirrorXTable[flags & 7];
			cx = -cx;
		}
		if ((transform & 2) != 0)
		{
			flags = flags & ~7 | mirrorYTable[flags & 7];
			cy = -cy;
		}
		int dy;
		if ((transform & 4) != 0)
		{
			flags = flags & ~7 | rotate270Table[flags & 7];
			dy = cx;
			cx = -cy;
		}
		else
		{
			dy = cy;
		}

		drawFrame(g, frame, x + cx, y + dy, flags, 0, 0);
	}

	final void drawFrame(Painter g, int frame, int x, int y, int transform, int reservedX, int reservedY)
	{
		int count = partCount[frame] & 0xff;
		if (count > 0)
		{
			for (int p = 0; p < count; p++)
			{
				int idx = partStart[frame] + p;
				int flags = partFlags[idx] & 0xff;
				int module = partFrame[idx] & 0xff | (flags & 0xc0) << 2;
				int remapped;
				if (currentRemap >= 0) {
					remapped = remapTables[currentRemap][module];
				} else {
					remapped = module;
				}
				int w = getFrameWidth(remapped);
				int h = getFrameHeight(remapped);
				short px = partX[idx];
				int dy = partY[idx];
				if ((flags & 4) != 0)
				{
					int temp = w;
					w = h;
					h = temp;
				}
				int dx;
				if ((transform & 1) != 0)
				{
					flags = flags & ~7 | mirrorXTable[flags & 7];
					dx = -px - w;
				}
				else
				{
					dx = px;
				}
				if ((transform & 2) != 0)
				{
					flags = flags & ~7 | mirrorYTable[flags & 7];
					dy = -dy - h;
				}
				if ((transform & 4) != 0)
				{
					flags = flags & ~7 | rotate270Table[flags & 7];
					int temp = -dy - h;
					dy = dx;
					dx = temp;
				}
				if (GameCanvas.isFlagSet(11))
				{
					int f = GameCanvas.effectParams[1];
					dx = dx * f / 100;
					dy = dy * f / 100;
				}
				drawModule(g, module, x + dx, y + dy, flags & 0xf);
			}
		}
	}

	final void drawTextLines(Painter g, String s, int y)
	{
		int len = s.length();
		int lineCount = 2;
		for (int i = 0; i < len; i++)
		{
			if (s.charAt(i) == '\n') {
				lineCount++;
			}
		}

		int[] breaks = new int[lineCount];
		int li = 0;
		breaks[0] = -1;

		for (int i = 0; i < len; i++)
		{
			if (s.charAt(i) == '\n') {
				li++;
				breaks[li] = i;
			}
		}
		int lines = li + 1;
		breaks[lines] = len;

		int lineSpacing = getVerticalSpacing() + getLineHeight();
		int startY = y - ((lines - 1) * lineSpacing >> 1);

		for (int i = 0; i < lines; i++)
		{
			startRange = breaks[i] + 1;
			endRange = breaks[i + 1];
			drawText(g, s, 320, startY + i * lineSpacing, 3, false);
		}

		startRange = -1;
		endRange = -1;
	}

	final void drawText(Painter g, String s, int x, int y, int anchor, boolean b)
	{
		if (s != null)
		{
			int curY;
			if (scaleX >= 0) {
				curY = (baseOffset * scaleX >> 8) + y;
			} else {
				curY = baseOffset + y;
			}

			boolean b2 = s != null;

			measureText(s, null);

			if ((anchor & 0x2b) != 0)
			{
				if ((anchor & 8) != 0) {
					x -= textWidth;
				} else if ((anchor & 1) != 0) {
					x -= textWidth >> 1;
				}

				if ((anchor & 0x20) != 0) {
					curY -= textHeight;
				} else if ((anchor & 2) != 0) {
					curY -= textHeight >> 1;
				}
			}

			if (b) {
				savedPage = currentPalette;
			}

			int strIdx = startRange >= 0 ? startRange : 0;

			int end;
			if (b2) {
				if (endRange >= 0) {
					end = endRange;
				} else {
					end = s.length();
				}
			} else if (endRange >= 0) {
				end = endRange;
			} else {
				end = ((Object[]) null).length;
			}
			int l = maxChars >= 0 && end > maxChars ? maxChars : end;

			int curX = x;

			for (; strIdx < l; strIdx++)
			{
				char ch = b2 ? s.charAt(strIdx) : ((char[]) null)[strIdx];
				if (ch == '\\')
				{
					strIdx++;
					char ch2 = b2 ? s.charAt(strIdx) : ((char[]) null)[strIdx];
					if (ch2 == '_')
					{
						underlined = !underlined;
					}
					else if (ch2 == '^')
					{
						bold = !bold;
					}
					else
					{
						setPage((ch2 & 0xff) - 48);
					}
				}
				else
				{
					int j;
					if (ch > ' ')
					{
						j = glyphIndex(ch);
					}
					else
					{
						if (ch == ' ')
						{
							if (underlined)
							{
								int u = glyphIndex('_');
								drawFrame(g, u, curX + (getSpaceWidth() - getScaledCharWidth(u) >> 1), curY, 0, 0, 0);
							}
							curX = getSpaceWidth() + curX;
							continue;
						}

						if (ch == '\n')
						{
							curY = getVerticalSpacing() + getLineHeight() + curY;
							curX = x;
							continue;
						}

						// \u0001 followed by a palette index, \u00ff restores the saved one
						if (ch == '\u0001')
						{
							strIdx++;
							char ch2 = b2 ? s.charAt(strIdx) : ((char[]) null)[strIdx];
							if (ch2 < pageCount) {
								setPage(ch2);
							}
							if (ch2 == '\u00ff') {
								currentPalette = savedPage;
							}
							continue;
						}

						// \u0002 followed by a raw glyph index
						if (ch != '\u0002') {
							continue;
						}
						strIdx++;
						j = b2 ? s.charAt(strIdx) : ((char[]) null)[strIdx];
					}

					drawFrame(g, j, curX, curY, 0, 0, 0);

					if (underlined)
					{
						int u = glyphIndex('_');
						drawFrame(g, u, curX + (getScaledCharWidth(j) - getScaledCharWidth(u) >> 1), curY, 0, 0, 0);
					}

					if (bold)
					{
						curX++;
						drawFrame(g, j, curX, curY, 0, 0, 0);
					}
					curX += getScaledCharWidth(j) + getCharSpacing();
				}
			}

			if (b) {
				currentPalette = savedPage;
			}
		}
	}

	final void drawWrappedText(Painter g, String s, short[] wc, int y, int maxLines, int anchor)
	{
		short r = wc[0];
		int h = getLineHeight();
		if (maxLines > r) {
			maxLines = r;
		}
		int a = getVerticalSpacing() + h;
		int startY = (anchor & 0x20) != 0 ? y - (maxLines - 1) * a : (anchor & 2) != 0 ? y - ((maxLines - 1) * a >> 1) : y;

		savedPage = currentPalette;
		boolean ibold = bold;
		boolean iul = underlined;
		int b = 0;
		for (int i = 0; i < r && b <= maxLines - 1; i++, b++)
		{
			startRange = i > 0 ? (int) wc[(i - 1) * 3 + 1] : 0;
			endRange = wc[i * 3 + 1];

			if (startRange < s.length() && s.charAt(startRange) == '\n') {
				startRange++;
			}
			int tx = 320;
			int ty = b * a + startY;

			if ((anchor & 0x2b) != 0) {
				if (scaleX >= 0) {
					if ((anchor & 8) != 0) {
						tx = 320 - (wc[(i + 1) * 3 - 1] * scaleX >> 8);
					} else if ((anchor & 1) != 0) {
						tx = 320 - (wc[(i + 1) * 3 - 1] * scaleX >> 9);
					}
				} else if ((anchor & 8) != 0) {
					tx = 320 - wc[(i + 1) * 3 - 1];
				} else if ((anchor & 1) != 0) {
					tx = 320 - (wc[(i + 1) * 3 - 1] >> 1);
				}
				if ((anchor & 0x20) != 0) {
					ty -= getLineHeight();
				} else if ((anchor & 2) != 0) {
					ty -= getLineHeight() >> 1;
				}
			}

			short tag = wc[(i + 1) * 3];

			bold = (tag & 0x1000) != 0;
			underlined = (tag & 0x2000) != 0;

			setPage(tag & 0xfff);

			drawText(g, s, tx, ty, 0, false);
		}

		startRange = -1;
		endRange = -1;
		maxChars = -1;

		currentPalette = savedPage;

		bold = ibold;
		underlined = iul;
	}

	final void measureText(String s, char[] a0)
	{
		if (s != null)
		{
			textWidth = 0;
			textHeight = getLineHeight();

			boolean b = s != null;
			int i = startRange >= 0 ? startRange : 0;

			int l = b ? (endRange >= 0 ? endRange : s.length()) : (endRange >= 0 ? endRange : ((Object[]) null).length);

			boolean b2 = bold;
			int w = 0;
			for (; i < l; i++)
			{
				char ch = b ? s.charAt(i) : ((char[]) null)[i];
				if (ch == '\\')
				{
					i++;
					if ((b ? s.charAt(i) : ((char[]) null)[i]) == '^') {
						b2 = !b2 ? true : false;
					}
				}
				else
				{
					int j;
					if (ch > ' ')
					{
						j = glyphIndex(ch);
					}
					else
					{
						if (ch == ' ')
						{
							if (ch == ' ') {
								w += getSpaceWidth();
							}
							continue;
						}
						if (ch == ' ')
						{
							w += getSpaceWidth();
							continue;
						}
						if (ch == '\n')
						{
							if (w > textWidth) {
								textWidth = w;
							}
							textHeight += getVerticalSpacing() + getLineHeight();
							w = 0;
							continue;
						}
						if (ch == '\u0001')
						{
							i++;
							continue;
						}
						if (ch != '\u0002') {
							continue;
						}
						i++;
						j = b ? s.charAt(i) : ((char[]) null)[i];
					}

					w = getScaledCharWidth(j) + w;
					if (b2) {
						w++;
					}
				}
			}

			if (w > textWidth) {
				textWidth = w;
			}

			if (textWidth > 0) {
				textWidth -= getCharSpacing();
			}
		}
	}

	final void load(byte[] data)
	{
		if (data != null)
		{
			try
			{
				if (gcEnabled) {
					System.gc();
				}

				fontFlags = (data[2] & 0xff) + ((data[3] & 0xff) << 8) + ((data[4] & 0xff) << 16) + ((data[5] & 0xff) << 24);
				int low = data[6] & 0xff;
				int off = 6 + 1 + 1;
				frameCount = (short) (low + ((data[7] & 0xff) << 8));

				if (frameCount > 0)
				{
					if ((fontFlags & 0x20) != 0)
					{
						frameLeft = new short[frameCount];
						frameTop = new short[frameCount];
					}
					frameWidths = new short[frameCount];
					frameHeights = new short[frameCount];
					frameType = new byte[frameCount];
					shapeColors = new int[frameCount];

					int shapeCount = 0;
					boolean hasDimensions = false;
					boolean hasColor = false;
					short[][] tempShapes = null;
					int shapeDataLen = 0;
					boolean hasFrameOffset = false;

					for (int i = 0; i < frameCount; i++)
					{
						boolean hasTriangle;
						boolean hasArc;
						int rawType = data[off] & 0xff;
						if (rawType == 0) {
							frameType[i] = 0;
							off++;
							hasTriangle = false;
							hasFrameOffset = true;
							hasDimensions = true;
							hasArc = false;
							hasColor = false;
						} else if (rawType == 255) {
							frameType[i] = 1;
							off++;
							hasTriangle = false;
							hasFrameOffset = false;
							hasDimensions = true;
							hasArc = false;
							hasColor = true;
						} else if (rawType == 254) {
							frameType[i] = 2;
							off++;
							hasTriangle = false;
							hasFrameOffset = false;
							hasDimensions = true;
							hasArc = false;
							hasColor = true;
						} else if (rawType == 253) {
							frameType[i] = 5;
							off++;
							hasTriangle = false;
							hasFrameOffset = false;
							hasDimensions = true;
							hasArc = false;
							hasColor = false;
						} else if (rawType == 252) {
							frameType[i] = 3;
							off++;
							hasTriangle = false;
							hasFrameOffset = false;
							hasDimensions = true;
							hasArc = true;
							hasColor = true;
						} else if (rawType == 251) {
							frameType[i] = 4;
							off++;
							hasTriangle = false;
							hasFrameOffset = false;
							hasDimensions = true;
							hasArc = true;
							hasColor = true;
						} else if (rawType == 250) {
							frameType[i] = 6;
							off++;
							hasTriangle = true;
							hasFrameOffset = false;
							hasDimensions = false;
							hasArc = false;
							hasColor = true;
						} else if (rawType == 249) {
							frameType[i] = 7;
							off++;
							hasTriangle = true;
							hasFrameOffset = false;
							hasDimensions = false;
							hasArc = false;
							hasColor = true;
						} else {
							hasArc = false;
							hasTriangle = false;
						}

						if (hasColor) {
							shapeColors[i] = (data[off] & 0xff) + ((data[off + 1] & 0xff) << 8) + ((data[off + 2] & 0xff) << 16) + ((data[off + 3] & 0xff) << 24);
							off += 4;
						}
						if (hasFrameOffset && (fontFlags & 0x20) != 0) {
							frameLeft[i] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
							frameTop[i] = (short) (((data[off + 3] & 0xff) << 8) + (data[off + 2] & 0xff));
							off += 4;
						}
						if (hasDimensions) {
							if ((fontFlags & 0x10) == 0) {
								frameWidths[i] = (short) (data[off] & 0xff);
								frameHeights[i] = (short) (data[off + 1] & 0xff);
								off += 2;
							} else {
								frameWidths[i] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
								frameHeights[i] = (short) (((data[off + 3] & 0xff) << 8) + (data[off + 2] & 0xff));
								off += 4;
							}
						}
						if (hasArc) {
							if (tempShapes == null) {
								tempShapes = new short[frameCount][];
							}
							short[] shape = new short[2];
							shape[0] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
							shape[1] = (short) (((data[off + 3] & 0xff) << 8) + (data[off + 2] & 0xff));
							tempShapes[i] = shape;
							shapeDataLen += 2;
							shapeCount++;
							off += 4;
						}
						if (hasTriangle) {
							if (tempShapes == null) {
								tempShapes = new short[frameCount][];
							}
							short[] shape = new short[4];
							shape[0] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
							shape[1] = (short) (((data[off + 3] & 0xff) << 8) + (data[off + 2] & 0xff));
							shape[2] = (short) (((data[off + 5] & 0xff) << 8) + (data[off + 4] & 0xff));
							shape[3] = (short) (((data[off + 7] & 0xff) << 8) + (data[off + 6] & 0xff));
							tempShapes[i] = shape;
							shapeDataLen += 4;
							shapeCount++;
							off += 8;
						}
					}

					if (shapeCount > 0)
					{
						shapeCoords = new short[shapeDataLen];
						shapeIndex = new short[shapeCount << 1];
						int shapeWrite = 0;
						int coordIdx = 0;
						for (int i = 0; i < frameCount; i++) {
							int count;
							if (frameType[i] != 3 && frameType[i] != 4) {
								if (frameType[i] != 6 && frameType[i] != 7) {
									count = -1;
								} else {
									count = 4;
								}
							} else {
								count = 2;
							}
							if (count > 0) {
								shapeIndex[shapeWrite << 1] = (short) i;
								shapeIndex[(shapeWrite << 1) + 1] = (short) coordIdx;
								for (int j = 0; j < count; j++) {
									shapeCoords[coordIdx++] = tempShapes[i][j];
								}
								tempShapes[i] = null;
								shapeWrite++;
							}
						}
					}
				}

				short partTotal = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
				off += 2;

				if (partTotal > 0)
				{
					partFrame = new byte[partTotal];
					partX = new short[partTotal];
					partY = new short[partTotal];
					partFlags = new byte[partTotal];

					for (int i = 0; i < partTotal; i++)
					{
						partFrame[i] = data[off++];
						if ((fontFlags & 0x400) == 0) {
							partX[i] = (short) data[off];
							partY[i] = (short) data[off + 1];
							off += 2;
						} else {
							partX[i] = (short) (((data[off + 1] & 0xff) << 8) + (data[off] & 0xff));
							partY[i] = (short) (((data[off + 3] & 0xff) << 8) + (data[off + 2] & 0xff));
							off += 4;
						}
						partFlags[i] = data[off++];
					}
				}

				if ((fontFlags & 0x8000) != 0) {
					short pointCount = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
					off += 2;
					if ((fontFlags & 0x400) == 0) {
						pointData = new byte[pointCount << 2];
						System.arraycopy(data, off, pointData, 0, pointCount << 2);
						off += pointCount << 2;
					} else {
						pointDataWide = new short[pointCount << 2];
						for (int i = 0, total = pointCount << 2; i < total; i++) {
							pointDataWide[i] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
							off += 2;
						}
					}
				}

				short frameMappingLen = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
				off += 2;

				if (frameMappingLen > 0)
				{
					partCount = new byte[frameMappingLen];
					partStart = new short[frameMappingLen];

					if ((fontFlags & 0x8000) != 0) {
						frameCumulativeArea = new short[frameMappingLen + 1];
					}

					short accumulator = 0;
					for (int i = 0; i < frameMappingLen; i++)
					{
						partCount[i] = data[off];
						int pos = off + 1 + 1;
						partStart[i] = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
						off = pos + 2;
						if (((fontFlags & 0x8000) != 0) && ((fontFlags & 0x8000) != 0)) {
							frameCumulativeArea[i] = accumulator;
							accumulator += data[off];
							off++;
						}
					}

					if ((fontFlags & 0x8000) != 0) {
						frameCumulativeArea[frameCumulativeArea.length - 1] = accumulator;
					}

					if ((fontFlags & 0x1000) == 0) {
						int boundsLen = frameMappingLen << 2;
						if ((fontFlags & 0x400) == 0) {
							partOffsetsSmall = new byte[boundsLen];
							for (int i = 0; i < boundsLen; i++) {
								partOffsetsSmall[i] = data[off++];
							}
						} else {
							partOffsetsWide = new short[boundsLen];
							for (int i = 0; i < boundsLen; i++) {
								partOffsetsWide[i] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
								off += 2;
							}
						}
					}
				}

				short animFrameTotal = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
				off += 2;

				if (animFrameTotal > 0)
				{
					animFrameIds = new byte[animFrameTotal];
					animFrameTimes = new byte[animFrameTotal];
					animFrameX = new short[animFrameTotal];
					animFrameY = new short[animFrameTotal];
					animFrameFlags = new byte[animFrameTotal];

					for (int i = 0; i < animFrameTotal; i++)
					{
						animFrameIds[i] = data[off++];
						animFrameTimes[i] = data[off++];

						if ((fontFlags & 0x40000) == 0) {
							animFrameX[i] = (short) data[off];
							animFrameY[i] = (short) data[off + 1];
							off += 2;
						} else {
							animFrameX[i] = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
							animFrameY[i] = (short) (((data[off + 3] & 0xff) << 8) + (data[off + 2] & 0xff));
							off += 4;
						}
						animFrameFlags[i] = data[off++];
					}
				}

				short animTotal = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
				off += 2;

				if (animTotal > 0)
				{
					animFrameCounts = new byte[animTotal];
					animFirstFrames = new short[animTotal];

					for (int i = 0; i < animTotal; i++)
					{
						animFrameCounts[i] = data[off];
						int pos = off + 1 + 1;
						animFirstFrames[i] = (short) ((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
						off = pos + 2;
					}
				}

				if (frameCount <= 0)
				{
					if (gcEnabled) {
						System.gc();
					}
				}
				else
				{
					if ((fontFlags & 0x1000000) != 0 && (fontFlags & 0x1000000) != 0 && off < data.length)
					{
						short paletteFormatVal = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
						off += 2;

						pageCount = data[off++] & 0xff;

						paletteCount = data[off++] & 0xff;
						if (paletteCount == 0) {
							paletteCount = 256;
						}

						if (palettes == null) {
							palettes = new int[16][];
						}
						for (int pal = 0; pal < pageCount; pal++)
						{
							palettes[pal] = new int[paletteCount];

							if (paletteFormatVal == -30584)
							{
								// 32-bit ARGB entries
								for (int i = 0; i < paletteCount; i++) {
									int val = (data[off] & 0xff) + ((data[off + 1] & 0xff) << 8) + ((data[off + 2] & 0xff) << 16) + ((data[off + 3] & 0xff) << 24);
									off += 4;
									if ((val & 0xff000000) != 0xff000000) {
										hasAlpha = true;
										if ((val & 0xff000000) != 0) {
											hasTranslucency = true;
										}
									}
									palettes[pal][i] = val;
								}
							}
							else if (paletteFormatVal == 17476)
							{
								// 16-bit ARGB4444 entries
								for (int i = 0; i < paletteCount; i++) {
									short val = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
									off += 2;
									if ((val & 0xf000) != 0xf000) {
										hasAlpha = true;
										if ((val & 0xf000) != 0) {
											hasTranslucency = true;
										}
									}
									palettes[pal][i] = val & 0xf | ((val & 0xf000) << 16 | (val & 0xf000) << 12
											| (val & 0xf00) << 12 | (val & 0xf00) << 8 | (val & 0xf0) << 8
											| (val & 0xf0) << 4 | (val & 0xf) << 4);
								}
							}
							else if (paletteFormatVal == 21781)
							{
								// 16-bit ARGB1555 entries
								for (int i = 0; i < paletteCount; i++) {
									short val = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
									off += 2;
									int v2 = 0xff000000;
									if ((val & 0x8000) != 0x8000) {
										v2 = 0;
										hasAlpha = true;
									}
									int pix = (val & 0x1f) << 3 | (v2 | (val & 0x7c00) << 9 | (val & 0x3e0) << 6);
									if (pix == 0xf800f8) {
										pix = 0xff00ff;
									}
									palettes[pal][i] = pix;
								}
							}
							else if (paletteFormatVal == 25861)
							{
								// 16-bit RGB565 entries, 0xf81f is transparent
								for (int i = 0; i < paletteCount; i++) {
									short val = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
									off += 2;
									int v2 = 0xff000000;
									if ((val & 0xffff) == 0xf81f) {
										v2 = 0;
										hasAlpha = true;
									}
									int pix = (val & 0x1f) << 3 | (v2 | (val & 0xf800) << 8 | (val & 0x7e0) << 5);
									if (pix == 0xf800f8) {
										pix = 0xff00ff;
									}
									palettes[pal][i] = pix;
								}
							}
						}

						paletteFormat = (short) (((data[off + 1] & 0xff) << 8) + (data[off] & 0xff));
						off += 2;
						if (paletteFormat == -23978) {
							hasAlpha = true;
							hasTranslucency = true;
						}
						if (paletteFormat == 25840 || paletteFormat == -22976) {
							int mask = paletteCount - 1;
							paletteBitMask = 1;
							paletteBitShift = 0;
							while (mask != 0) {
								mask >>= 1;
								paletteBitMask <<= 1;
								paletteBitShift++;
							}
							paletteBitMask--;
						}

						if (frameCount > 0) {
							pixelOffsets = new int[frameCount];
							int pixelOff = off;
							int totalPixelsLen = 0;

							for (int i = 0; i < frameCount; i++)
							{
								int len;
								int next;
								if ((fontFlags & 0x80) != 0) {
									len = (data[pixelOff] & 0xff) + ((data[pixelOff + 1] & 0xff) << 8) + ((data[pixelOff + 2] & 0xff) << 16) + ((data[pixelOff + 3] & 0xff) << 24);
									next = pixelOff + 4;
								} else {
									len = (short) ((data[pixelOff] & 0xff) + ((data[pixelOff + 1] & 0xff) << 8));
									next = pixelOff + 2;
								}

								pixelOffsets[i] = totalPixelsLen;
								totalPixelsLen += len;
								pixelOff = len + next;
							}

							pixelData = new byte[totalPixelsLen];
							for (int i = 0; i < frameCount; i++)
							{
								int len;
								int next;
								if ((fontFlags & 0x80) != 0) {
									len = (data[off] & 0xff) + ((data[off + 1] & 0xff) << 8) + ((data[off + 2] & 0xff) << 16) + ((data[off + 3] & 0xff) << 24);
									next = off + 4;
								} else {
									len = (short) ((data[off] & 0xff) + ((data[off + 1] & 0xff) << 8));
									next = off + 2;
								}

								System.arraycopy(data, next, pixelData, pixelOffsets[i], len);
								off = len + next;
							}
						}
					}

					remapTables = new short[16][];
					currentRemap = -1;

					if ((fontFlags & 0x1000) != 0 && partCount != null)
					{
						int frames = partCount.length;
						if ((fontFlags & 0x400) == 0) {
							partOffsetsSmall = new byte[frames << 2];
							int j = 0;
							for (int i = 0; i < frames; i++) {
								getFrameBounds(edgeScratch, i, 0, 0);
								partOffsetsSmall[j++] = (byte) edgeScratch[0];
								partOffsetsSmall[j++] = (byte) edgeScratch[1];
								partOffsetsSmall[j++] = (byte) (edgeScratch[2] - edgeScratch[0]);
								partOffsetsSmall[j++] = (byte) (edgeScratch[3] - edgeScratch[1]);
							}
						} else {
							partOffsetsWide = new short[frames << 2];
							int j = 0;
							for (int i = 0; i < frames; i++) {
								getFrameBounds(edgeScratch, i, 0, 0);
								partOffsetsWide[j++] = (short) edgeScratch[0];
								partOffsetsWide[j++] = (short) edgeScratch[1];
								partOffsetsWide[j++] = (short) (edgeScratch[2] - edgeScratch[0]);
								partOffsetsWide[j++] = (short) (edgeScratch[3] - edgeScratch[1]);
							}
						}
					}

					if (gcEnabled) {
						System.gc();
					}
				}
			}
			catch (Exception e) {
			}
		}
	}

	final void getFrameBounds(int[] a, int frame, int x, int y)
	{
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;
		measuring = 1;
		drawFrame(null, frame, x, y, 0, 0, 0);
		measuring = 0;
		a[0] = minX;
		a[1] = minY;
		a[2] = maxX;
		a[3] = maxY;
	}

	final void measureBoundsTransformed(int[] buffer, int anim, int aframe, int x, int y, int transform)
	{
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;
		measuring = 1;
		drawAnimFrame(null, anim, aframe, x, y, transform);
		measuring = 0;
		buffer[0] = minX;
		buffer[1] = minY;
		buffer[2] = maxX;
		buffer[3] = maxY;
	}

	final void loadCharMap(short[] tmp)
	{
		kernMapSize = tmp[0];

		kernMap = new short[kernMapSize][];
		int off = 1;
		for (int i = 0; i < kernMapSize; i++)
		{
			kernMap[i] = new short[2];
			kernMap[i][0] = tmp[off++];
			kernMap[i][1] = tmp[off++];
		}

		// buckets with collisions: bucket index, entry count, then character and glyph pairs
		while (off < tmp.length)
		{
			short idx = tmp[off++];
			short chars = tmp[off++];
			short[] idxData = new short[(chars << 1) + 2];
			idxData[0] = kernMap[idx][0];
			idxData[1] = kernMap[idx][1];

			for (int i = 0; i < chars; i++)
			{
				idxData[(i << 1) + 2] = tmp[off++];
				idxData[(i << 1) + 3] = tmp[off++];
			}

			kernMap[idx] = idxData;
		}

		baseOffset = -getGlyphOffsetY(0);
		fontHeight = getGlyphOffsetY(1) + baseOffset;
		verticalSpacing = getGlyphOffsetY(2) - getGlyphOffsetY(1);
		spaceWidth = getCharWidth(glyphIndex(' '));
	}

	final short[] computeLineBreaks(String s, int maxWidth)
	{
		if (wrapBuffer == null) {
			wrapBuffer = new short[1000];
		}
		int len = s.length();

		// state at the last possible break
		boolean wordBold = bold;
		boolean wordUnderline = underlined;
		int wordPage = currentPalette;
		boolean canBreak = false;

		// state at the current character
		boolean curBold = bold;
		boolean curUnderline = underlined;
		int curPage = currentPalette;

		short lineWidth = 0;
		short lastSpace = 0;
		short wordWidth = 0;
		int flags = curPage & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);

		short outPos = 1;

		for (int i = 0; i < len; i++)
		{
			char ch = s.charAt(i);

			if (ch == ' ')
			{
				if (ch == ' ') {
					lineWidth = (short) (getSpaceWidth() + lineWidth);
				}
				lastSpace = (short) i;
				if (lineWidth > maxWidth)
				{
					for (int j = lastSpace; j >= 0 && s.charAt(j) == ' '; j--)
					{
						if (s.charAt(j) == ' ') {
							lineWidth -= getSpaceWidth();
						}
					}

					int j;
					for (j = lastSpace; j < len && s.charAt(j) == ' '; j++) {
					}
					lastSpace = (short) (j - 1);

					wrapBuffer[outPos++] = (short) (lastSpace + 1);
					wrapBuffer[outPos++] = lineWidth;
					wrapBuffer[outPos++] = (short) flags;
					flags = curPage & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);
					wordBold = curBold;
					lineWidth = 0;
					canBreak = false;
					wordPage = curPage;
					i = lastSpace;
					wordWidth = 0;
					wordUnderline = curUnderline;
				}
				else
				{
					wordBold = curBold;
					wordWidth = 0;
					canBreak = true;
					wordUnderline = curUnderline;
					wordPage = curPage;
				}
			}
			else if (ch == '\\')
			{
				i++;
				char ch2 = s.charAt(i);

				if (ch2 == '^') {
					curBold = !curBold ? true : false;
				}
				else if (ch2 == '_') {
					curUnderline = !curUnderline ? true : false;
				}
				else
				{
					int np = (ch2 & 0xff) - 48;
					if (np < pageCount) {
						curPage = np;
					}
				}
			}
			else if (ch == '\n')
			{
				wrapBuffer[outPos++] = (short) i;
				wrapBuffer[outPos++] = lineWidth;
				wrapBuffer[outPos++] = (short) flags;
				flags = curPage & 0xfff | (curBold ? 4096 : 0) | (curUnderline ? 8192 : 0);
				lineWidth = 0;
				wordWidth = 0;
				// a space before the newline is no break for the next line
				canBreak = false;
			}
			else
			{
				int glyph;
				if (ch < ' ')
				{
					if (ch == '\u0001')
					{
						i++;
						continue;
					}

					if (ch != '\u0002') {
						continue;
					}
					i++;
					glyph = s.charAt(i);
				}
				else
				{
					glyph = glyphIndex(ch);
				}

				if (glyph >= getGlyphCount()) {
					glyph = 0;
				}

				int adv = getScaledCharWidth(glyph) + getCharSpacing();
				if (curBold) {
					adv++;
				}
				wordWidth += adv;
				lineWidth = (short) (adv + lineWidth);

				if (lineWidth > maxWidth && canBreak)
				{
					for (int j = lastSpace; j >= 0 && s.charAt(j) == ' '; j--)
					{
						if (s.charAt(j) == ' ') {
							lineWidth -= getSpaceWidth();
						}
					}

					wrapBuffer[outPos++] = (short) (lastSpace + 1);
					wrapBuffer[outPos++] = (short) (lineWidth - wordWidth);
					wrapBuffer[outPos++] = (short) flags;

					curBold = wordBold;
					canBreak = false;
					lineWidth = 0;
					flags = wordPage & 0xfff | (wordBold ? 4096 : 0) | (wordUnderline ? 8192 : 0);
					curPage = wordPage;
					curUnderline = wordUnderline;
					i = lastSpace;
				}
			}
		}

		wrapBuffer[outPos++] = (short) len;
		wrapBuffer[outPos++] = lineWidth;
		wrapBuffer[outPos++] = (short) flags;

		// first entry holds the line count, then offset, width and style per line
		wrapBuffer[0] = (short) (outPos / 3);

		return wrapBuffer;
	}

	final int getGlyphAdvanceX(int w)
	{
		return animFrameX[w];
	}

	final String wrapText(String s, int maxWidth)
	{
		short buf[] = computeLineBreaks(s, maxWidth);
		String str = "";
		short lrp = 0;
		for (int i = 0; i < buf[0]; i++)
		{
			if (lrp != 0 && (lrp >= s.length() || s.charAt(lrp) != '\n')) {
				str += "\n";
			}
			str += s.substring(lrp, buf[i * 3 + 1]);
			lrp = buf[i * 3 + 1];
		}
		return (str);
	}

	final void clearFrameCache()
	{
		pixelData = null;
		palettes = null;
		pixelOffsets = null;
		if (gcEnabled) {
			System.gc();
		}
	}

	final void applyAlpha(int a0, int a1)
	{
		boolean b0;
		boolean b1;

		b0 = hasAlpha;
		b1 = hasTranslucency;
		int count = palettes[a0].length;
		if (b1)
		{
			for (int j = count - 1; j >= 0; j--)
			{
				int a = (((palettes[a0][j] >>> 24) * a1) >> 8) & 0xFF;
				int r = a << 24;
				palettes[a0][j] = r | (palettes[a0][j] & 0x00FFFFFF);
			}
		}
		else if (b0)
		{
			int alpha = (a1 & 0xFF) << 24;
			for (int i = count - 1; i >= 0; i--)
			{
				if ((palettes[a0][i] & 0xFFFFFF) == 0x00FF00FF) {
					continue;
				}
				if ((palettes[a0][i] >> 24) == 0) {
					continue;
				}
				palettes[a0][i] = (palettes[a0][i] & 0x00FFFFFF) | alpha;
			}
		}
		else
		{
			int alpha = (a1 & 0xFF) << 24;
			for (int i = count - 1; i >= 0; i--)
			{
				palettes[a0][i] = (palettes[a0][i] & 0x00FFFFFF) | alpha;
			}
		}
	}

	final int getGlyphCount()
	{
		return partCount == null ? 0 : partCount.length;
	}

	final int getGlyphAdvanceY(int w)
	{
		return animFrameY[w];
	}

	final int getFontHeight()
	{
		return scaleX >= 0 ? fontHeight * scaleX >> 8 : fontHeight;
	}

	final int getMetricX(int w)
	{
		return ((fontFlags & 0x400) == 0) ? (partOffsetsSmall[(w << 2) + 2] & 0xFF) : (partOffsetsWide[(w << 2) + 2] & 0xFFFF);
	}

	final int getCharSpacing() {
		return scaleX >= 0 ? scaleX * 0 >> 8 : 0;
	}

	final int getMetricY(int w)
	{
		return ((fontFlags & 0x400) == 0) ? (partOffsetsSmall[(w << 2) + 3] & 0xFF) : (partOffsetsWide[(w << 2) + 3] & 0xFFFF);
	}

	final void premultiplyAlpha()
	{
		hasAlpha = true;
		for (int i = 0; i < palettes[0].length; i++)
		{
			if ((palettes[0][i] & 0xFFFFFF) == 0xFF00FF)
			{
			}
			else if ((palettes[0][i] >> 24) == 0)
			{
			}
			else
			{
				palettes[0][i] = ((palettes[0][i] & 0xFF) << 24) | (0xC0);
			}
		}
	}

	final void clearFrames(int pageIdx)
	{
		if (spriteCache != null && pageIdx < spriteCache.length) {
			spriteCache[pageIdx] = null;
		}
	}

	final void setPage(int pageIndex)
	{
		if (pageIndex < pageCount && pageIndex >= 0) {
			currentPalette = pageIndex;
		}
	}

	final void applyShadow(int palID)
	{
		int paletteID = pageCount - 1;
		hasAlpha = true;
		hasTranslucency = true;

		for (int j = 0; j < palettes[palID].length; j++)
		{
			if ((palettes[palID][j] & 0xFFFFFF) == 0xFF00FF)
			{
			}
			else if ((palettes[palID][j] >> 24) == 0)
			{
			}
			else
			{
				palettes[palID][j] = palettes[palID][j] & 0xFFFFFF;
				palettes[palID][j] |= ((palettes[paletteID][j] & 0xFF0000) << 8);
			}
		}
	}
}
