/*
 * A breakable block that loses the hero's weapon damage on each hit, shows one of four images
 * according to remaining health, and asks the level to remove it at zero or below. The constructor
 * calls initStone before setting damage from fullDamage, so a subclass can set both its images and
 * fullDamage there. A stone marked as fixed swaps to a fifth image and ignores hits. An attached
 * coin is hidden and kept for others to fetch through getCoin.
 */
package com.melvevio.caveman.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.caveman.Caveman;
import com.melvevio.games.platformerLib.Entity;

public class Stone extends Entity{

    private Coin coin;
    private Image img;
    protected Image img1 ; //full health
	protected Image img2 ; //3/4 full
	protected Image img3 ; //half health
	protected Image img4; // low
    protected float fullDamage = 4f;
    private boolean isFix = false;
    protected Level level;

    protected float damage;

    public Stone(Level level) {
        this.level = level;
        setSize(64,64);
        initStone();
        damage = fullDamage;
        setDisplay();
    }

    /**
     * Detaches the current image before adding the new one, so only one image shows at a time,
     * centred on the origin.
     */
    private void setImage(Image _img) {
        if(img !=null) img.remove();
        img = _img;
        addActor(img);
        img.setPosition(-img.getWidth()/2,-img.getHeight()/2);
    }

    public void setFix() {
        isFix = true;
        setImage(Caveman.createImage("stone5"));
    }

    protected void initStone() {
        img1 = Caveman.createImage("stone1");
        img2 = Caveman.createImage("stone2");
        img3 = Caveman.createImage("stone3");
        img4 = Caveman.createImage("stone4");
    }

    public void addCoin(Coin _coin) {
        coin = _coin;
        coin.setVisible(false);
    }

    public Coin getCoin() {
        return coin;
    }

    public void hitByHero(Hero hero) {
        if(!isFix) {
            damage -= hero.getWeaponDamage();
            if(damage<=0) {
                destroyStone();
            }

            Caveman.media.playSound("hit.mp3");
            setDisplay();
        }
    }

    /**
     * Splits fullDamage into quarters. With 4, that gives s 1, so damage 4 shows img1, 3 shows
     * img2, 2 shows img3, and 1 or below shows img4.
     */
    private void setDisplay() {
        float s = fullDamage/4;
		if(damage<=s) {
			setImage(img4);
		}
		else if(damage<=2*s) {
			setImage(img3);
		}
		else if(damage<=3*s) {
			setImage(img2);
		}
		else {
			setImage(img1);
		}
    }

    private void destroyStone() {
        level.removeStone(this);
    }
}
