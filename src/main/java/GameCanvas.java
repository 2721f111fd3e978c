/*
 * Runs a four-level maze game: a hero sprite stays at screen position (64,64) while the maze layer
 * scrolls under it, one 32-pixel step per key press. keyPressed on the UI thread only stores a
 * direction; the loop thread in run takes it, animates the step in 2-pixel moves, undoes any move
 * that collides, then clears it. Each level shows a numbered banner for two seconds over its own
 * looping melody and ends when the maze reaches one exact offset, after which the next layout is
 * loaded. After the fourth level the music is released and the MIDlet is asked for showIntro,
 * while paint draws the maze, hero and banner from the shared fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    private Maze background;
    private Sprite hero;
    private Thread loopThread;
    private volatile int direction; //Направление 2 вверх 4 влево 6 вправо 8 вниз
	/**
	 * Replaced at each level change: the old player is stopped and closed before the next melody
	 * is loaded.
	 */
	private Player music;
	/**
	 * level and showLevel are written by the loop thread and read by paint on the UI thread, hence
	 * volatile.
	 */
	private volatile int level;
	private volatile boolean showLevel;

    public GameCanvas() {
        try {
            Image backgroundImage = Image.createImage("/tiles.png");
            background = new Maze(backgroundImage);
            background.setPosition(0, 0);
            Image heroImage = Image.createImage("/sprite.png");
            // The sheet is cut into 32x32 frames; frame 8 is shown until the first move sets a
            // frame sequence.
            hero = new Sprite(heroImage, 32, 32);
            hero.setFrame(8);
			// The hero stays here; steps and collision tests are done by moving the background
			// instead.
			hero.setPosition(64,64);
        } catch (Exception e) {
        }
        loopThread = new Thread(this);
        direction = 0;
		
		try {
            music = Manager.createPlayer(this.getClass().getResourceAsStream("/melody.mid"), "audio/midi");
            music.realize();
            // Prefetched only; run sets the loop count and starts it.
            music.prefetch();
        } catch (Exception e) {}
		showLevel = false;
        // Started last, after the images and player exist, because run uses them at once.
        loopThread.start();
    }

    public final void run() {
		// Level 1 plays the layout the maze was built with; later levels come from loadLevel2,
		// loadLevel3 and loadLevel4.
		level = 1;
		showLevel = true;
		try {
            // -1 makes the level's melody repeat until it is stopped. The loop count has to be set
            // before start.
            music.setLoopCount(-1);
            music.start();
        } catch (Exception e) {}
		// During the two-second banner keys are still accepted, since direction is 0; a move
		// stored now runs when the loop starts.
		try
		{Thread.sleep(2000);
		}
		catch (Exception e){
					}
		showLevel = false;
        // Each pass polls direction every 5 ms; a step runs only for 2, 4, 6 or 8.
        for(;;) {
            try 
            { loopThread.sleep(5);
            }
            catch (Exception e)
            {}
            if (direction == 2) {
				// The six-entry sequence shows one frame three times, then another three times;
				// nextFrame advances it once per sub-step, so the two alternate during the step.
				hero.setFrameSequence(new int[] {1,1,1,3,3,3});
                // Sixteen 2-pixel sub-steps make one 32-pixel step, about 160 ms with the 10 ms
                // pauses; moving the maze down by 2 moves the hero up through it.
                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,2);
                    // false selects bounding-rectangle tests instead of pixel tests; on overlap
                    // the last 2-pixel move is undone and the rest of the step is dropped, leaving
                    // the hero at the last position that did not collide.
                    if (hero.collidesWith(background, false)) {
                    background.move(0,-2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 8) {
                hero.setFrameSequence(new int[] {9,9,9,11,11,11});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,-2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 4) {
                hero.setFrameSequence(new int[] {13,13,13,15,15,15});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(2,0);
                    if (hero.collidesWith(background, false)) {
						background.move(-2,0);//Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 6) {
                hero.setFrameSequence(new int[] {5,5,5,7,7,7});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(-2,0);
                    if (hero.collidesWith(background, false)) {
                    background.move(2,0); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            }
			
            // Clearing direction reopens keyPressed, which ignores keys while a step is pending or
            // running.
            direction = 0;
			// The exit is one exact offset: with the hero at screen (64,64), an offset of
			// (-416,-544) puts its top-left on maze pixel (480,608). Offsets start at 0 and change
			// only by 2, so they stay even and can land on these values exactly.
			if (background.getX()==-416 &&  background.getY()==-544)
			{break;
			}
        }
			
		// Every level starts at the same view and hero position and uses the same exit offset, so
		// only the loaded layout differs.
		background.setPosition(0,0);
        background.loadLevel2();
		hero.setPosition(64,64);
		
		// level is written before showLevel, so the banner cannot show the previous number.
		level = 2;
		showLevel = true;
		// The finished level's player is stopped and closed, then a looping player for melody2.mid
		// is built; an exception skips the rest of this block and play continues.
		try {
            music.stop();
            music.close();
			music = Manager.createPlayer(this.getClass().getResourceAsStream("/melody2.mid"), "audio/midi");
            music.realize();
            music.prefetch();
			music.setLoopCount(-1);
			music.start();
        } catch (Exception e) {}
		try
		{Thread.sleep(2000);
		}
		catch (Exception e){
					}
		showLevel = false;
		
		// Same polling and step loop as level 1, over the second layout.
		for(;;) {
            try 
            { loopThread.sleep(5);
            }
            catch (Exception e)
            {}
            if (direction == 2) {
				hero.setFrameSequence(new int[] {1,1,1,3,3,3});
                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,-2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 8) {
                hero.setFrameSequence(new int[] {9,9,9,11,11,11});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,-2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 4) {
                hero.setFrameSequence(new int[] {13,13,13,15,15,15});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(2,0);
                    if (hero.collidesWith(background, false)) {
                        background.move(-2,0); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 6) {
                hero.setFrameSequence(new int[] {5,5,5,7,7,7});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(-2,0);
                    if (hero.collidesWith(background, false)) {
                    background.move(2,0); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            }
			
            direction = 0;
			if (background.getX()==-416 &&  background.getY()==-544)
			{break;
			}
        }
		//Третий уровень
		
		background.setPosition(0,0);
        // Third layout, with the same reset, banner and melody swap as level 2.
        background.loadLevel3();
		hero.setPosition(64,64);
		
		level = 3;
		showLevel = true;
		try {
            music.stop();
            music.close();
			music = Manager.createPlayer(this.getClass().getResourceAsStream("/melody3.mid"), "audio/midi");
            music.realize();
            music.prefetch();
			music.setLoopCount(-1);
			music.start();
        } catch (Exception e) {}
		try
		{Thread.sleep(2000);
		}
		catch (Exception e){
					}
		showLevel = false;
		
		// Same step loop as level 1, over the third layout.
		for(;;) {
            try 
            { loopThread.sleep(5);
            }
            catch (Exception e)
            {}
            if (direction == 2) {
				hero.setFrameSequence(new int[] {1,1,1,3,3,3});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,-2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 8) {
                hero.setFrameSequence(new int[] {9,9,9,11,11,11});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,-2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 4) {
                hero.setFrameSequence(new int[] {13,13,13,15,15,15});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(2,0);
                    if (hero.collidesWith(background, false)) {
                        background.move(-2,0); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 6) {
                hero.setFrameSequence(new int[] {5,5,5,7,7,7});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(-2,0);
                    if (hero.collidesWith(background, false)) {
                    background.move(2,0); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            }
			
            direction = 0;
			if (background.getX()==-416 &&  background.getY()==-544)
			{break;
			}
        }
		//Четвёртый уровень
		
		background.setPosition(0,0);
        background.loadLevel4();
		hero.setPosition(64,64);
		
		level = 4;
		showLevel = true;
		try {
            music.stop();
            music.close();
			music = Manager.createPlayer(this.getClass().getResourceAsStream("/melody4.mid"), "audio/midi");
            music.realize();
            music.prefetch();
			music.setLoopCount(-1);
			music.start();
        } catch (Exception e) {}
		try
		{Thread.sleep(2000);
		}
		catch (Exception e){
					}
		showLevel = false;
		
		// Same step loop as level 1; reaching the exit here ends the game.
		for(;;) {
            try 
            { loopThread.sleep(5);
            }
            catch (Exception e)
            {}
            if (direction == 2) {
				hero.setFrameSequence(new int[] {1,1,1,3,3,3});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,-2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 8) {
                hero.setFrameSequence(new int[] {9,9,9,11,11,11});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(0,-2);
                    if (hero.collidesWith(background, false)) {
                    background.move(0,2); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 4) {
                hero.setFrameSequence(new int[] {13,13,13,15,15,15});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(2,0);
                    if (hero.collidesWith(background, false)) {
						background.move(-2,0);//Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            } else if (direction == 6) {
                hero.setFrameSequence(new int[] {5,5,5,7,7,7});

                for (int i = 0; i < 16; ++i) {
                    hero.nextFrame();
                    background.move(-2,0);
                    if (hero.collidesWith(background, false)) {
                    background.move(2,0); //Если упираемся в стену, не даем
                        break;
                    }
                    try { loopThread.sleep(10); } catch (Exception e) {}
                }
            }
			
            direction = 0;
			if (background.getX()==-416 &&  background.getY()==-544)
			{break;
			}
        }
			
			// The last melody is released before the screen changes; the canvas shown next creates
			// its own player.
			try {
				this.music.stop();
				this.music.close();
			} catch (Exception ex) {
			}
		SampleMIDlet.instance.showIntro();
    }

    public final void paint(Graphics g) {
        // Black fill first, so screen areas the maze does not cover are cleared each frame.
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        background.paint(g);
        hero.paint(g);
		if (showLevel) { //Если флаг - то отображаем номер уровня, после - скрываем
            g.setColor(0x0000FF);
			g.fillRect(10,10,150,50);
			g.setColor(0xFFFFFF);
            String levelText = Integer.toString(level);
            levelText += " уровень";
			g.drawString(levelText, 12 , 15 , Graphics.TOP|Graphics.LEFT);//Выводим на экран
		}
        // Requesting a repaint from paint keeps frames coming, so scrolling done on the loop
        // thread reaches the screen.
        this.repaint();
    }

    public final void keyPressed(int key) {
		// Only one step is queued at a time: keys other than 2, 4, 6 and 8, and any key while
		// direction is nonzero, are ignored. The keypad digit codes are checked, not game actions.
		if (direction == 0) {
		switch (key) {
            case Canvas.KEY_NUM8: direction = 8;
                break;
            case Canvas.KEY_NUM4: direction = 4;
                break;
			case Canvas.KEY_NUM6: direction = 6;
                break;
			case Canvas.KEY_NUM2: direction = 2;
                break;
		}
		}
    }

}
