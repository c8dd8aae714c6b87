/*
 * A horizontal projectile whose timer field drives its whole lifecycle: it flies while the timer
 * is positive, explodes in place while the timer is 0, and is expired once the timer reaches -1.
 * The constructor picks sequence 0 or 1 from the sign of speed, and a hit, a wall or running out
 * of ticks switches to sequence 2.
 */
package jgp.j2me.combat;

import javax.microedition.lcdui.Graphics;

import jgp.j2me.map.AnimationPlayer;
import jgp.j2me.map.TileMap;

public class Bullet {
    private int posX;
    private int posY;
    // horizontal direction of travel. default is 9 or -9.
    private int speed;
    private static int DEFAULT_TIMER = 6;
    private int timer = DEFAULT_TIMER;  // number of ticks before deletion.. if -1, good for deletion.
    private AnimationPlayer sprite;

    public Bullet(AnimationPlayer sprite, int posX, int posY, int speed)
    {
        this.sprite = sprite;
        this.posX = posX;
        this.posY = posY;
        this.speed = speed;

        if (this.speed > 0)
        {
            sprite.selectSequence(0);
        }
        else
        {
            sprite.selectSequence(1);
        }
    }

    public boolean isExpired() {
        return timer < 0;
    }

    public boolean checkHit(int x, int y, int width, int height) {
        // Only a flying bullet can hit. Setting the timer to 0 starts the explosion and keeps the
        // same bullet from reporting a second hit.
        if (timer > 0)
        {
            // the bullet's center point must lie inside the given box
            int centerX = posX + 5;
            int centerY = posY + 5;
            if (x <= centerX && x + width >= centerX)
            {
                if (y <= centerY && y + height >= centerY)
                {
                    sprite.selectSequence(2);
                    timer = 0;
                    return true;
                }
            }
        }
        return false;
    }

    public void update(TileMap map)
    {
        if (timer < 0)
        {
            return;
        }

        sprite.advance();

        // While exploding, the animation advances each tick until its last frame, then -1 makes
        // isExpired true.
        if (timer == 0)
        {
            if (sprite.isLastFrame())
            {
                timer = -1;
            }
            return;
        }
        // With DEFAULT_TIMER 6, the bullet moves on five ticks (timer 5 down to 1) and stops on
        // the sixth, so a speed of 9 covers 45 pixels.
        --timer;
        if (timer == 0) {
            speed = 0;
            sprite.selectSequence(2);
            return;
        }

        posX += speed;

        if (map.checkCollision(posX + 5, posY + 5, 10, 10, false)) {
            // turn off projectile if it hits a wall
            timer = 0;
            sprite.selectSequence(2);
        }
    }


    public void render(Graphics og, TileMap map)
    {
        sprite.draw(og, posX-map.scroll[0], posY-map.scroll[1]);
    }        
}
