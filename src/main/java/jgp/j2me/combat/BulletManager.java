/*
 * Keeps two fixed pools of POOL_SIZE slots, one for enemy shots and one for player shots, that all
 * shots share. spawn fills the first free slot or drops the shot, and update frees expired slots
 * before updating the live ones. The beneficial flag means the shooter in spawn but the target in
 * checkHit: checkHit(..., true) tests enemy shots against the player.
 */
package jgp.j2me.combat;

import javax.microedition.lcdui.Graphics;

import jgp.j2me.control.GameEngine;
import jgp.j2me.map.AnimationPlayer;
import jgp.j2me.map.TileMap;

public class BulletManager {
    // bullets
    private static final int POOL_SIZE = 2;

    private static Bullet[] enemyShots = new Bullet[POOL_SIZE];
    private static Bullet[] playerShots = new Bullet[POOL_SIZE];

    public static void spawn(int x, int y, int xSpeed, boolean beneficial) {
        // find a spare projectile to create
        if (!beneficial) {
            int i = 0;
            // The loop stops at the first empty slot or at the last index. If that last slot is
            // also taken, the shot is dropped: with both slots full, i ends at 1, slot 1 is
            // non-null, and spawn returns.
            for (i = 0; i < enemyShots.length - 1 &&
                    enemyShots[i] != null; ++i) {

            }

            if (enemyShots[i] != null) {
                return;
            }

            // Sequences 0 and 1 match the choice Bullet makes from the sign of xSpeed. Sequence 2
            // does not loop, so Bullet's isLastFrame check can end the explosion.
            AnimationPlayer ball = new AnimationPlayer(7);
            // seq0xx: flying right
            ball.setSequence(0, new char[] { 0 }, 0, true);
            // seq1xx: flying left
            ball.setSequence(1, new char[] { 1 }, 0, true);
            // seq2xx: Explodes
            ball.setSequence(2, new char[] { 2, 3 }, 1, false);

            enemyShots[i] = new Bullet(ball, x, y, xSpeed);
        } else {
            int i = 0;
            for (i = 0; i < playerShots.length - 1 && playerShots[i] != null; ++i) {
                ;
            }
            if (playerShots[i] != null) {
                return;
            }

            AnimationPlayer ball = new AnimationPlayer(2);
            // seq0xx: flying right
            ball.setSequence(0, new char[] { 0 }, 0, true);
            // seq1xx: flying left
            ball.setSequence(1, new char[] { 1 }, 0, true);
            // seq2xx: Explodes
            ball.setSequence(2, new char[]
                    { 2, 3 }, 1, false);

            playerShots[i] = new Bullet(ball, x, y, xSpeed);
            // The sound plays only when a player shot was actually created, because a full pool
            // has already returned.
            GameEngine.view.playEffect(0);          
        }
    }

    /**
     * Every live bullet in the chosen pool is tested, with no stop at the first hit, so two shots
     * touching one target in the same call both explode. The result is true if any of them hit.
     */
    public static boolean checkHit(int posX, int posY, int width, int height, boolean beneficial)
    {
        boolean hit = false;
         if (beneficial)
        {
             // hit player by enemy
            for (int i = 0; i < enemyShots.length; ++i) {
                if (enemyShots[i] != null)
                {
                    if (enemyShots[i].checkHit(posX, posY, width, height)) {
                        hit = true;
                    }
                }
            }
        }
        else {
            // hit enemy by player
            for (int i = 0; i < playerShots.length; ++i) {
                if (playerShots[i] != null)
                {
                    if (playerShots[i].checkHit(posX, posY, width, height)) {
                        hit = true;
                    }
                }
            }
        }

        return hit;
    }

    public static void render(Graphics offScreenGraphics, TileMap map)
    {
        for (int i = 0; i < enemyShots.length; ++i)
        {
            if (enemyShots[i] != null) {
                enemyShots[i].render(offScreenGraphics, map);
            }
        }
        for (int i = 0; i < playerShots.length; ++i)
        {
            if (playerShots[i] != null) {
                playerShots[i].render(offScreenGraphics, map);
            }
        }
    }

    /**
     * A bullet that expires during its own update keeps its slot, and render still draws it, until
     * the next call to update clears the slot. Only then can spawn reuse that slot.
     */
    public static void update(TileMap map)
    {
        for (int i = 0; i < enemyShots.length; ++i)
        {
            if (enemyShots[i] != null)
            {
                if (enemyShots[i].isExpired()) {
                    enemyShots[i] = null;
                }
                else {
                    enemyShots[i].update(map);
                }
            }
        }
        for (int i = 0; i < playerShots.length; ++i)
        {
            if (playerShots[i] != null)
            {
                if (playerShots[i].isExpired()) {
                    playerShots[i] = null;
                }
                else {
                    playerShots[i].update(map);
                }
            }
        }
    }    
}
