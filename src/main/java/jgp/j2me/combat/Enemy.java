package jgp.j2me.combat;

import javax.microedition.lcdui.Graphics;

import jgp.j2me.control.GameEngine;
import jgp.j2me.map.AnimationPlayer;
import jgp.j2me.map.TileMap;

public class Enemy {
    // enemy sprite dimensions
    public final static int FRAME_WIDTH = 20;
    public final static int FRAME_HEIGHT = 20;
    // enemy's current horizontal direction
    public int direction = -1;
    // current vertical speed
    private int fallSpeed = 0;
    // enemy's current world location
    public int posX = 0;
    public int posY = 0;
    // maximum enemy falling acceleration
    private static final int MAX_FALL_SPEED = 8;
    private AnimationPlayer sprite;
    private Player player;

    public boolean dead = false;

    private int shootInterval = -1;
    private int shootTimer = 1;
    private int health = 1;
    // set once the enemy has landed; afterwards it turns around at edges instead of falling
    private boolean blocked = false;


    public Enemy(Player player, int health) {
        this(player);
        shootInterval = 10;
        this.health = health;
    }

    public Enemy(Player player) {
        this.player = player;

        // 0xx: moving right
        // 1xx: moving left
        // 2xx: exploding
        sprite = new AnimationPlayer(3);
        sprite.setSequence(0, new char[] { 0, 1 }, 3, true);
        sprite.setSequence(1, new char[] { 2, 3 }, 3, true);
        sprite.setSequence(2, new char[] { 4, 5, 6 }, 3, false);

    }

    public void takeHit()
    {
        if (dead)
        {
            return;
        }

        if (health > 1) {
            health--;
            return;
        }

        // +1 points for killing me!
        GameEngine.addScore(1);

        sprite.selectSequence(2);
        dead = true;
    }
    // true if this enemy's box touches the player's box
    private boolean overlapsPlayer()
    {
        if (dead)
        {
            return false;
        }
        boolean collideX = false;
        boolean collideY = false;
        int x = posX;
        if (player.position[0] <= x && player.position[0] + FRAME_WIDTH >= x)
        {
            collideX = true;
        }
        x += FRAME_WIDTH;
        if (player.position[0] <= x && player.position[0] + FRAME_WIDTH >= x)
        {
            collideX = true;
        }

        int y = posY;
        if (player.position[1] <= y && player.position[1] + FRAME_HEIGHT >= y)
        {
            collideY = true;
        }
        y += FRAME_HEIGHT;
        if (player.position[1] <= y && player.position[1] + FRAME_HEIGHT >= y)
        {
            collideY = true;
        }

        if (collideX && collideY)
        {
            return true;
        }

        return false;
    }

    // Render
    public void render(Graphics offScreen, TileMap map) {
        // if the enemy has died, and the explosion animation is at its last frame
        // not render anything for the enemy
        if (dead && sprite.isLastFrame()) {
            return;
        }

        sprite.draw(offScreen, posX - map.scroll[0], posY - map.scroll[1] + 1);
    }

    public void update(TileMap map) {
        if (dead) {
            if (sprite.getFrameIndex() == 2) {
                return;
            }
            sprite.advance();
            return;
        }
        if (shootInterval > 0)
        {
            --shootTimer;
            if (shootTimer == 0)
            {
                shootTimer = shootInterval;
                // fire
                if (direction > 0) {
                    BulletManager.spawn(posX + 10, posY + 5, 9, false);
                }
                else {
                    BulletManager.spawn(posX, posY + 5, -9, false);
                }
            }
        }
        int prevPosX = posX;
        int prevPosY = posY;

        sprite.advance();
        // move horizontally
        posX += direction;

        // are we colliding with an obstacle?,nudge to opposite direction
        if (map.checkCollision(posX, posY, FRAME_WIDTH, FRAME_HEIGHT, false)) {
            posX -= direction;
            direction = -direction;
        }


        // gravity acceleration
        if (fallSpeed == 0) {
            fallSpeed = 1;
        }
        else if (fallSpeed < MAX_FALL_SPEED) {
            fallSpeed += 1;
        }

        // are we colliding with the ground below with fallSpeed count distance pixels?
        // only a narrow strip at the horizontal center is tested
        boolean floored = map.checkCollision(posX + FRAME_WIDTH / 2 - 1, posY + fallSpeed, 2, FRAME_HEIGHT, false);
        // while Y is at position and enemy collides with the ground, nudge enemy up
        if (floored)
        {
            blocked = true;
            posY += fallSpeed;
            boolean collisionComputed = floored;
            while (collisionComputed) {
                if (fallSpeed < 0) {
                    posY -= fallSpeed;
                    fallSpeed = 0;
                    break;
                }
                if (fallSpeed == 1) {
                    posY -= fallSpeed;
                    fallSpeed = 0;
                    break;
                }
                --fallSpeed;
                --posY;
                collisionComputed = map.checkCollision(posX, posY, FRAME_WIDTH, FRAME_HEIGHT, false);
            }

        }
        else if (blocked) {
            posX -= direction;
            direction = -direction;
            fallSpeed = 0;
        }
        else
        {
            posY += fallSpeed;

        }
        // mirror graphics
        int sequenceIndex = sprite.getSequenceIndex();
        int deltaX = posX - prevPosX;
        if (deltaX > 0) {
            sequenceIndex = 0;
        }
        else if (deltaX < 0) {
            sequenceIndex = 1;
        }

        if (sequenceIndex != sprite.getSequenceIndex()) {
            sprite.selectSequence(sequenceIndex);
        }
        if (overlapsPlayer()) {
            // the player touched this enemy
            GameEngine.killPlayer();
        }

    }
}
