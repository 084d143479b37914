/*
 * Contract for sprites that expose bounds and a tag, test overlap, and keep links to sprites
 * stacked above and below them.
 */
package calbelia.mafamily.medalaward;

import android.graphics.Rect;

public interface IGameSprite {

	/**
	 * Change types passed to onGameSpriteConvertMeChanged; GameSprite acts only on the delete one.
	 */
	public static final int CONVERT_ME_UPDATE = 1;
	public static final int CONVERT_ME_DELETE = 2;

	void needRedraw();

	int getTag();

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();

	boolean isIntersects(Rect r);

	boolean isIntersects(IGameSprite sprite);

	boolean isContains(Rect r);

	void onGameSpriteBelowMe(IGameSprite sprite);
	
	void onGameSpriteDeletedBelowMe(IGameSprite sprite);

	void onGameSpriteConvertMe(IGameSprite sprite);

	void onGameSpriteConvertMeChanged(int changeType, IGameSprite sprite);

}
