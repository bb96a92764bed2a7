import javax.microedition.lcdui.Graphics;

/**
 * Paints the rows of a menu page. Each row is a short array whose column 0 gives its kind (23
 * check box, 24 text, 25 number, 27 icon). Rows are painted in array order, so a later row draws
 * over an earlier one. The x offset is never used; every draw call passes 0 or a computed step
 * instead.
 */
public final class MenuPainter {

	static void paintPages(Graphics graphics, int frame, int offsetX, int offsetY,
			short[][] menukey) {
		if (menukey == null)
			return;
		
		for (int id = 0; id < menukey.length; id++)
		{
        	switch(menukey[id][0])
    		{
    			case 23: // check box
    				CheckBoxPainter.draw(graphics, 0, offsetY, menukey[id]);
    				break;

    			case 24: // Text
    				short x = menukey[id][1];
					short y = menukey[id][2]; 
					String text = "";
					
					short w = menukey[id][5];
					int align = menukey[id][14];
					int index = currentIndex();
					
					if (align == 100) {
						text = Texts.get(index);
						w = menukey[id][5];
						// The bounds come from measuring at width w and go straight to render.
						// Alignment is set to 0 before rendering. This path draws to
						// Game.screenGraphics, not to the graphics argument.
						short[] bounds = Game.fonts[0].measure(text, w, false);
						Game.fonts[0].setAlign(0);
						Game.fonts[0].render(Game.screenGraphics, text, bounds, 
								x, y + offsetY, 0, 1, 20, -1, false);
					} else if (align == 101) {
						String text5 = "5";
						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text5); 
					} else if (align == 102) {
						text = Texts.get(index);
						Menu.drawWrapped(0, text, x, y + offsetY, w, Consts.textStyle);
					}
					
					// Align 103 is tested on its own rather than in the chain above, but the
					// values are distinct, so at most one branch runs for a row.
					if (align == 103) {
						text = Texts.get(Config.baseTextId);
						String text3 = text;
						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text3);
					}
    				break;

    			// Column 16 ties an icon to a page offset: 88 shows only at offset 1, 99 only at
    			// offset 0. The 99 image is shifted by phaseA.
    			case 27: // Icon
    				if (menukey[id][16] == 88) {
    					if (Menu.offset == 1) {
    						int image3 = menukey[id][7];
    						Menu.drawIcon(graphics, frame, 0, offsetY, menukey[id], image3);
    					}
    				} else if (menukey[id][16] == 99) {
    					if (Menu.offset == 0) {
    						int image3 = menukey[id][7];
    						image3 += Game.phaseA;
    						Menu.drawIcon(graphics, frame, 0, offsetY, menukey[id], image3);
    					}
    				}
    				break;
        	}
		}
	}
	

	/**
	 * Paints one icon row of the level info page. The row's kind (column 5) and image (column 7)
	 * decide whether it is hidden, swapped for another image, or drawn by IconPainter. Image 6 is
	 * never drawn while the game is locked.
	 */
	private static void paintLevelIcon(Graphics graphics, int frame, int offsetX, int offsetY, short[] menukeys) {
		if (menukeys == null)
			return;
		
		if (menukeys[7] == 6 && Game.locked == true)
			return;
		
		switch(menukeys[5])
    	{
    		// Only selections 0 to 9 have an image here, chosen as the row's image plus the
    		// selection. Nothing is drawn while the menu is expanded.
    		case 11:
    			int id11 = Game.selected;
    			if (id11 >= 10 || Menu.expanded == true)
    				break;
    			
    			Menu.drawImage(graphics, frame, 0, offsetY, menukeys,
    					menukeys[5], menukeys[7] + id11, -1);
    			break;	
    			
    		case 4:
    			switch(menukeys[7])
    			{
	    			case 22:
    	    		case 23:
    	    		case 24:
    	    		case 25:
	    				if (Menu.expanded == false)
	    					break;
    					IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
	    				break;    	    		
    	    		
	    			// Image 35 replaces the button while points are below the level's requirement
	    			// (column 4 of its data).
	    			case 19:
	    				int id = Game.selected;
	    				if (Game.points < LevelData.value(id, 4))
	    					Menu.drawIcon(graphics, frame, 0, offsetY, menukeys, 35);
	    				else
	    					IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
	    				break;
	    				
	    			case 11:
	    				// center the row of icons on the 128 pixel wide screen
	    				menukeys[1] = (short)((128 - (Menu.itemCount - 1) * Consts.iconWidth) / 2);
	    				
	    				// The selected slot gets icon 12 in place of the row's own image; the
	    				// others keep their default look, each shifted by k * iconStep.
	    				for (int k = 0; k < Menu.itemCount; k++)
	    				{
	    					if (Game.selected == k)
	    					{
		    					Menu.drawIcon(graphics, frame, k*Consts.iconStep, offsetY, 
		    							menukeys, 12);
	    					}
	    					else
	    						IconPainter.draw(graphics, frame, k*Consts.iconStep, offsetY, 
		    							menukeys);
	    				}
	    				break;
	    				
	    			default:
	    				IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
	    				break;
    			}
    			break;
    			
    		case 3:
    			// Images 6 and 7 appear only on tab 35 with no popup open. Image 7 also needs
    			// enough points for the selected level.
    			if ((menukeys[7] == 7 || menukeys[7] == 6)
    					&& Game.tabId != 35) {
    				break;
    			}
    			if ((menukeys[7] == 7 || menukeys[7] == 6)
    					&& Popup.active == true) { 
    				break;
    			}
    			if (menukeys[7] == 7)
    			{
    				int max = Game.points;
    				int need = LevelData.value(Game.selected, 4);
    				if (need > max) 
    					break;
    				
    				IconPainter.draw(graphics, frame, 0, offsetY, menukeys); 
    			}
    			else
    				IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
    			break;
    			
    		case 2:
    			IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
    			break;
    			
    		case 18:
    			switch (menukeys[7]) {
    			case 14: // 上翻
    				if (Game.locked == true)
    					break;
    				// The arrows follow the same 0 to 9 selection range: there is no up arrow at 0
    				// and no down arrow at 9.
    				if (Game.selected <= 0)
    					break;
    					
    				id11 = 12;
    				Menu.drawArrow(graphics, frame, offsetY, menukeys, id11, 42);
    				break;
    				
    			case 15: // 下翻
    				if (Game.locked == true)
    					break;
    				if (Game.selected >= 9)
    					break;
    					
    				id11 = 13;
    				Menu.drawArrow(graphics, frame, offsetY, menukeys, id11, 43);
    				break;
    				
				default:
	    			IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
					break;
				}
    			break;
    			
			default:
    			IconPainter.draw(graphics, frame, 0, offsetY, menukeys);
				break;    			
    	}
	}
	
	
	/**
	 * The last position of a segment is normally the one just before the next segment's start. For
	 * example, starts 10 and 15 make 14 the end. Segment 13 has no following entry used here; its
	 * end is taken as its start + 1. Every other segment needs an entry at segment + 1.
	 */
	public static boolean isAtSegmentEnd()
	{
		int index = currentIndex();
		if (Menu.segment == 13) {
			return (index == (Menu.segmentStarts[Menu.segment] + 1));
		}
		return (index == (Menu.segmentStarts[Menu.segment + 1] - 1));
	}
	

	/**
	 * Paints the stage select page. viewMode 0 and 1 show two kinds of map (matched by column 17
	 * against modeTag). Mode 2 is the shop, where tabs and text are hidden.
	 */
	static void paintStageSelect(Graphics graphics, int frame, int offsetX, int offsetY,
			short[][] menukey) {
		if (menukey == null)
			return;
		
		for (int id = 0; id < menukey.length; id++)
		{
        	switch(menukey[id][0])
    		{
    			case 27: // icon
    				// Rows 5 and 6 are hidden under a popup.
    				if (id == 6 || id == 5)
    					if (Popup.active == true)
    						break;
    				short[] menukeys = menukey[id];
    				Graphics graphics2 = graphics;
    				
    				if (menukeys == null)
    					break;
    				
    				switch(menukeys[5])
    				{    					
    					// These kinds share the default path: in mode 0 a row is shown unless it
    					// is tagged modeTag, and in mode 1 only if its tag is non-zero. Mode 2
    					// shows none of them.
    					case 18:
    			    	case 16:
    			    	case 4:
    					default:
    						if (Game.viewMode == 0
    								&& menukeys[17] != Consts.modeTag)
    							IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    						else if (Game.viewMode == 1
    								&& menukeys[17] != 0)
    							IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    						break;
    						
    					case 3:
    						switch(menukeys[7])
    						{    							
    							case 6:
    								if (Game.viewMode != 2) // not in the shop
    									IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    								break;
    							case 7:
    								if (Game.viewMode == 2) // no tab in the shop
    									break;
    								
    								// In mode 0 the tab is hidden once the current stage's index
    								// passes Game.limit.
    								if (Game.viewMode == 0 
    										&& LevelData.indexOf(Menu.stageId) > Game.limit)
    									break;
    								
    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    								break;    								
    						}
    						break;							
    					case 5:
    					{
    						switch(menukeys[7])
    						{
    							case 9:
    							    // The marker is drawn only for stages whose number in column
    							    // 16 is still above the limit.
    							    if (Game.viewMode == 0
    		    								&& menukeys[17] == 0)
    		    							if (Game.limit < menukeys[16])
    		    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    							break;
    							
    							case 11:
    								if (Game.viewMode == 0
    								&& menukeys[17] == 0)
    								{
    									int needIndex = LevelData.indexOf(Menu.stageId);
    									// The current stage gets icon 12; the others keep their
    									// default look.
    									if (needIndex == menukeys[16])
    										Menu.drawIcon(graphics2, frame, 0, offsetY, 
    												menukeys, 12);
    									else
    										IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    								}
    								break;
    								
    							case 19:
    			    				
    								// While phaseA is below 3, only groups 0 to 2 are painted.
    								// Otherwise every group is, with the same choice of icon.
    								// Groups after phaseB use the default look once phaseA has
    								// reached the limit.
    								if (Game.viewMode == 1
    										&& menukeys[17] == Consts.modeTag)
    								{
    									if (Game.phaseA < 3) {
    										if (menukeys[16] < 3)
    										{
    											if (Game.phaseB < menukeys[16]
    															&& Game.phaseA >= Game.limit) {
    				    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    				    							} else {
    				    								int needIndex = StageMap.groupOf(Menu.stageId);
    				    		    				if (needIndex == menukeys[16])
    				    		    				{
    				    		    					// The current group gets icon 22, or 23 when it is
    				    		    					// phaseB and both phases sit exactly on their
    				    		    					// limits. Other groups get 21, or 20 under the same
    				    		    					// test.
    				    		    					if (Game.phaseB == menukeys[16] 
    				    		    					        && Game.phaseA == Game.limit
    				    		    					        && Game.phaseB == Game.limitD)
    				    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    				        				    					menukeys, 23);
    				    		    					else 
    				    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    				        				    					menukeys, 22);
    				    		    				}
    				    		    				else 
    				    		    				{
    				    		    					if (Game.phaseB == menukeys[16] 
    				    		    					           && Game.phaseA == Game.limit
    				    		    					           && Game.phaseB == Game.limitD)
    				    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    				        				    					menukeys, 20);
    			    		    						else
    				    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    				        				    					menukeys, 21);
    			    		    					}
    											}
    										}
    									}
    									else
    									{
    										// Same choice of icon as above, without the
    										// restriction to groups below 3.
    										if (Game.phaseB < menukeys[16] 
    												&& Game.phaseA >= Game.limit) {
    			    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    			    							} else {
    			    								int needIndex = StageMap.groupOf(Menu.stageId);
    			    		    					if (needIndex == menukeys[16])
    			    		    					{
    			    		    						if (Game.phaseB == menukeys[16] 
    			    		    					        && Game.phaseA == Game.limit
    			    		    					        && Game.phaseB == Game.limitD)
    			    		    						{
    			    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    			        				    					menukeys, 23);
    			    		    						}
    			    		    						else
    			    		    						{
    			    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    			        				    					menukeys, 22);
    			    		    						}
    			    		    					}
    			    		    					else 
    			    		    					{
    				    		    					if (Game.phaseB == menukeys[16] 
    			    		    					           && Game.phaseA == Game.limit
    			    		    					           && Game.phaseB == Game.limitD)
    			    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    			        				    					menukeys, 20);
    			    		    						else
    			    		    						Menu.drawIcon(graphics2, frame, 0, offsetY, 
    			        				    					menukeys, 21);
    				    		    					}
    			    								}
    									}
    								}
    								break;
								default:
									IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    						}
	
    						
    						break;
    					}
    			    } 
    				break;
    				
    			case 24: // Text
    				if (Game.viewMode == 2)
    					break;
    				
    				// Column 14 set to -1 marks a text that is never shown on this page.
    				if (menukey[id][14] == -1)
    					break;
    				
    				short textId = menukey[id][11];
    				String text6 = Texts.get(textId);
    				
    				int index6 = menukey[id][14];
    				int index3 = menukey[id][13];
    				
    				// In mode 0 a text whose column 14 is 0 belongs to one stage (column 13) and
    				// shows only while that stage is current. In mode 1 it follows phaseA instead.
    				if (Game.viewMode == 0
    						&& index6 == 0) {
    					int needIndex = LevelData.indexOf(Menu.stageId);
    					if (needIndex == index3)
    						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text6);
    				} else if (Game.viewMode == 1) {
    					if (Game.phaseA == index3)
    						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text6);
    				}
    				break;
    				
				case 25:
					if (Game.viewMode == 2)
						break;
					
					if (menukey[id][14] != Consts.modeTag)
						break;
					
					// Worked example: countC 2 gives "2 / 3". The total is fixed at 3.
					String progText = new StringBuffer().append("").append(Game.countC)
						.append(" / ").append(3).toString();
					
					int index4 = menukey[id][13];
					
					if (Popup.active == true)
						break;
					
					// The count shows only on the current group, and only when both phases sit on
					// their limits.
					if (StageMap.groupOf(Menu.stageId) == index4) {
						
						if (Game.phaseB == index4 
						    && Game.phaseA == Game.limit
						    && Game.phaseB == Game.limitD)
							NumberPainter.draw(graphics, 0, offsetY, menukey[id], progText);
					}
					break;
    			
    		}
		}		
	}
	
	/**
	 * Paints the level info page for Game.selected. Rows 12 and 35 are left out while the tutorial
	 * runs.
	 */
	static void paintLevelInfo(Graphics graphics, int frame, int offsetX, int offsetY,
			short[][] menukey) {
		if (menukey == null)
			return;
		
		for (int id = 0; id < menukey.length; id++)
		{
			if (id == 12 && Tutorial.active == true)
				continue;
			
			if (id == 35 && Tutorial.active == true)
				continue;
			
        	switch(menukey[id][0])
    		{
    			case 27: // icon
    				short[] menukeys = menukey[id];
    				Graphics graphics2 = graphics;
    				paintLevelIcon(graphics2, frame, 0, offsetY, menukeys);
    				break;
    				
    			case 24: // Text
					int index = Game.selected; 
					// A text row with column 13 equal to 6 shows the level's time limit. It
					// appears only for selections below 10.
					boolean b1 = menukey[id][13] == 6;
    				if (b1)
    				{
    					if (index < 10)
    					{
    						int times;
    						
    						if (Menu.screen.code == 501)
    						{
    							// Screen 501 shows the time cut by a fifth, with the fraction
    							// dropped. Worked example: 125 becomes 125 - (int)25.0 = 100, and
    							// 7 becomes 7 - (int)1.4 = 6.
    							times = LevelData.value(index, 3) / Timing.timeScale;
    							times -= (int)(times * 0.2);
    						}
    						else
    						{
        						times = LevelData.value(index, 3) / Timing.timeScale;    							
    						}
    						
    						Game.screenGraphics.setColor(65280);
    						
        					// digits of hh:mm:ss
        					int[] ist = new int[6];
        					// Worked example: times 3725 gives the digits 0,1,0,2,0,5, shown as
        					// "01:02:05". Hours above 99 make ist[0] more than one digit, so the
        					// text grows wider.
        					ist[0] = times / 3600 / 10;
        					ist[1] = times / 3600 % 10;
        					ist[2] = times / 60 % 60 / 10;
        					ist[3] = times / 60 % 60 % 10;
        					ist[4] = times%60 / 10;
        					// times % 10 is the same as (times % 60) % 10, because 10 divides 60.
        					ist[5] = times%10;
        					
        					StringBuffer buffer;
        		            (buffer = new StringBuffer()).append(new StringBuffer()
        		            		.append("").append(ist[0]).append(ist[1])
        		            		.append(":").append(ist[2]).append(ist[3])
        		            		.append(":").append(ist[4]).append(ist[5])
        		            		.toString());
        		            
        		            String text = buffer.toString();
        		            
        					Menu.drawText(graphics, frame, 0, offsetY, menukey[id],
        							text);
    					}
    				}  
    				else if (id == 19 && Game.points < LevelData.value(index, 4))
    				{
						int need = LevelData.value(index, 4);
						String tString = Texts.get(11276);
						String numString = String.valueOf(need);
						String totalString = Game.formatText(tString, new String[] {numString});
						Menu.drawText(graphics, frame, 0, offsetY, 
    							menukey[id], totalString);
    				}
    				else if (id == 35 && (Game.tabId != 35 || true == Popup.active
    						|| Game.points < LevelData.value(index, 4)))
    				{
    					break;
    				}
    				else if (id == 1)
    				{
						// Row 1 depends on the language: only ids 500 and 501 have a text, and any
						// other id leaves the row empty.
						if (Menu.languageId == 500) {
							Menu.drawText(graphics, frame, 0, offsetY, 
							menukey[id], Texts.get(8198));
						} else if (Menu.languageId == 501) {
							Menu.drawText(graphics, frame, 0, offsetY, 
							menukey[id], Texts.get(8199));
						}
    				}    
    				else {
    					String text;
    					// Row 18 picks its text by selection: the row's text id plus the selected
    					// index.
    					if (id == 18)
    						text = Texts.get(menukey[id][11] + index);
    					else
    						text = Texts.get(menukey[id][11]);

    					// Texts tagged 50 in column 14 belong to the expanded view only.
    					if (menukey[id][14] == 50 && Menu.expanded == false)
    						break;
    					
    					if (Menu.expanded)
    						Menu.drawText(graphics, frame, 0, offsetY, 
    							menukey[id], text);
    					else
    						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);
    				}
    				break;
    				
    			case 23: // check box
    				short[] menukeys1 = menukey[id];
    				Graphics graphics1 = graphics;
    				CheckBoxPainter.draw(graphics1, 0, offsetY, menukeys1);
    				break;

    			case 25:
    				short[] menukeys11 = menukey[id];
    				Graphics graphics11 = graphics;
    				if (menukeys11 == null)
    					break;
    				
    				// Any exception thrown while building or drawing a number is caught and
    				// ignored, so that row simply stays blank for this frame.
    				try {
    					switch (menukeys11[11]) {
    					case 0:
    						String health = String.valueOf(Game.ammo);    						
							NumberPainter.draw(graphics11, 0, offsetY, menukeys11, health);
    						break;    						
    						
    					case 3:
    						// List rows are relative: the level index is listStart plus the row's
    						// slot in column 13, bounded by the number of slots.
    						index = Menu.listStart + menukeys11[13];
            				if (index < Game.slots.length)
            				{
			    				int score1 = LevelData.value(index, 1);
			    				String score = String.valueOf(score1);
								NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, score);
            				}
    						break;
    						
    					case 53: // skill
    						// The skill rows (51 to 54) read the level after listStart plus slot,
    						// unlike rows 3 and 6. They show only while expanded. Columns 6, 7, 8
    						// and 9 hold the values for 51, 52, 53 and 54.
    						index = Menu.listStart + menukeys11[13];
    						index += 1;
    						if (index < Game.slots.length && 
    								Menu.expanded == true)
    						{
			    				int score1 = LevelData.value(index, 8);
			    				String score = String.valueOf(score1);
								NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, score);
    						}
    						break;
    						
    					case 54: // skill
    						index = Menu.listStart + menukeys11[13];
    						index += 1;
    						if (index < Game.slots.length && 
    								Menu.expanded == true)
    						{
			    				int score1 = LevelData.value(index, 9);
			    				String score = String.valueOf(score1);
								NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, score);
    						}
    						break;
    						
    					case 51: // skill
    						index = Menu.listStart + menukeys11[13];
    						index += 1;
    						if (index < Game.slots.length && 
    								Menu.expanded == true)
    						{
			    				int score1 = LevelData.value(index, 6);
			    				String score = String.valueOf(score1);
								NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, score);
    						}
    						break;
    						
    					case 52: // skill
    						index = Menu.listStart + menukeys11[13];
    						index += 1;
    						if (index < Game.slots.length && 
    								Menu.expanded == true)
    						{
			    				int score1 = LevelData.value(index, 7);
			    				String score = String.valueOf(score1);
								NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, score);
    						}
    						break;    							
    						
    					case 2: // 得分    									
    						int score3 = Game.score;
    			    		String score3_ = String.valueOf(score3);
    			    		NumberPainter.draw(graphics11, 0, offsetY, menukeys11, score3_);
    						break;
    						
    					case 1: // 进度
    						int progress = Game.progress;
    						String progress1 = String.valueOf(progress);
    						NumberPainter.draw(graphics11, 0, offsetY, menukeys11, progress1);
    						break;    
    						
    					case 6: // 时间
        					index = Menu.listStart + menukeys11[13];
        					if (index < Game.slots.length)
            				{
			    				int times = LevelData.value(index, 3) / Timing.timeScale;
			    				String times1 = String.valueOf(times);
		    					NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, times1);
            				}
    						break;    
    					}

    				} catch (Exception e) {
    			    }    				
    				
    				break;				
    		}
		}
		
	}

	/**
	 * Paints the shop page. Rows tagged hiddenTag are skipped. Item ids in the rows index
	 * Game.unlocked and Game.itemInfos, so they must lie within those arrays.
	 */
	static void paintShop(Graphics graphics, int frame, int offsetX, int offsetY,
			short[][] menukey) {
		if (menukey == null)
			return;
		
		for (int id = 0; id < menukey.length; id++)
		{
        	switch(menukey[id][0])
    		{
    			case 27: // icon
    				if (menukey[id][17] == Consts.hiddenTag)
    					continue;
    				
    				short[] menukeys = menukey[id];
    				Graphics graphics2 = graphics;
    				
    				if (menukeys == null)
    					break;
    				
    				switch(menukeys[5])
    				{
    			    	case 11:
    			    		short item = menukeys[16];
    			    		// The icon shown is 15 plus the item's value.
    			    		Menu.drawIcon(graphics2, frame, 0, offsetY, 
    			    				menukeys, Game.itemInfos[item].value + 15);
    						break;
    						
    					case 18:
    						switch(menukeys[7])
    						{
    							case 52:
    								// The lock mark is shown only while the item is still locked.
    								if (Game.unlocked[menukeys[16]] == false)
    									IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    								break;
    							case 53:
    								// The slot of the current stage is highlighted with icon 63
    								// (64 for kind 54), except during the tutorial.
    								if (StageMap.slotOf(Menu.stageId) == menukeys[16] &&
    										Tutorial.active == false)
    								{
	    								int nindex = 63;
	    								Menu.drawIcon(graphics2, frame, 0, offsetY, 
	    							    		menukeys, nindex);
    								}
    								else
    	    							IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    								break;
    							case 54:
    								if (StageMap.slotOf(Menu.stageId) == menukeys[16] &&
    									Tutorial.active == false)
    								{
    									int nindex = 64;
	    								Menu.drawIcon(graphics2, frame, 0, offsetY, 
	    							    		menukeys, nindex);
    								}
    								else
    	    							IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    								break;
    							case 55:
    								if (Popup.active == true)
    				    	    			break;
    								// This button is hidden under a popup and during the first
    								// tutorial step.
    								if (Tutorial.active == true
    					    				&& Tutorial.currentStep[0] == 0)
    				    			    break;
    								
    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);	
    								break;
    				    			    			
    			    			case 75:
    			    				// Image 75 is never drawn on this page.
    			    				break;
								default:
									IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    						}
    						break;
    						
    					case 20:
    						if (menukeys[7] == 34)
    						{
    							if (Game.noticeShown == false)
    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    						}
    						break;
    					
					
					default:
						// Image 52 is shown only through kind 18 above, so its lock mark depends
						// on the item's state.
						if (menukeys[7] != 52)
							IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
						break;
    				}
    				break;
    				
    			case 24: // Text
    				if (menukey[id][14] == Consts.hiddenTag)
    					break;
    				
    				// Row 2 is hidden during the first tutorial step and under a popup.
    				if (id == 2 
    						&& (Tutorial.active == true && Tutorial.currentStep[0] == 0
    							 || Popup.active == true)) {
    					break;
    				}

    				String text = Texts.get(menukey[id][11]);
    				Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);					
    				
    				break;
    				
				case 25:
					if (menukey[id][14] == Consts.hiddenTag)
						break;

    				short[] menukeys11 = menukey[id];
    				Graphics graphics11 = graphics;
    				if (menukeys11 == null)
    					break;
    				
    				switch (menukeys11[13])
    				{
    					case 2:// 数量
    						int avCount = Game.avCount;
    						String avCount1 = String.valueOf(avCount);
							NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, avCount1);					
    						break;
    						
	    				case 0:// 价格
	    				case 1:// 半价
		    				short item = menukeys11[14];
	    					
	    					// Column 14 set to -1 means no item; unlocked items show no price.
	    					if (item == -1)
	    						break;
	    					
	    					if (Game.unlocked[item] == true)
	    						break;

		    				int needScore = Game.itemInfos[item].value;
	    					// The item's value is used as a level index, and the price comes from
	    					// column 2 of that entry. Half price drops the remainder: 25 becomes
	    					// 12.
	    					int times = LevelData.value(needScore, 2);
	    					int timesTwo = times / 2;
	    					
	    					if (menukeys11[13] == 0) {
	    						
	    						String text3 = String.valueOf(times);
	    						NumberPainter.draw(graphics11, 0, offsetY, menukeys11, text3);
	    					} else if (menukeys11[13] == 1) {
		    					String text2 = String.valueOf(timesTwo);
		    					NumberPainter.draw(graphics11, 0, offsetY, menukeys11, text2);
	    					}
	    					break;
	    					
	    				case 4: // 进度    					
	    					int progress = Game.progress;
	    		    		String progress1 = String.valueOf(progress);
	    		    			
							NumberPainter.draw(graphics11, 0 + Menu.shiftX, offsetY, menukeys11, progress1);
	    					break;    									
    				}
					
					break;
					
    			case 23: // check box
    				short[] menukeys1 = menukey[id];
    				Graphics graphics1 = graphics;
    				
    				// Column 12 is either hiddenTag or an item id. The check box disappears once
    				// that item is unlocked.
    				if (menukeys1[12] == Consts.hiddenTag) break;
    				int boxid = menukeys1[12];
    				if (Game.unlocked[boxid] == true)
    					break;
    				
    				CheckBoxPainter.draw(graphics1, 0, offsetY, menukeys1);
    				break;  								
    		}
		}
		
	}
	

	/**
	 * Paints the category list. Entries are addressed as Menu.first plus a slot and are valid only
	 * below LevelData.count for the current category.
	 */
	static void paintCategoryList(Graphics graphics, int frame, int offsetX, int offsetY,
			short[][] menukey) {
		if (menukey == null)
			return;
		
		for (int id = 0; id < menukey.length; id++)
		{
        	switch(menukey[id][0])
    		{
    			case 27: // icon
    				short[] menukeys = menukey[id];
    				Graphics graphics2 = graphics;
    				
    				if (menukeys == null)
    					break;
    				
    				switch(menukeys[5])
    				{
	    				case 2:
	    					if (menukeys[7] == 13 && Game.flagS == false)
	    						break;
	    					
	    					IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    					break;
	    					
	    				case 3: // button
				    		switch(menukeys[7])
				    		{
				    		case 15:
				    			
								if (Popup.active == true)
									break;
								
				    			if  ((Menu.category == 0 && Menu.available > 0
				    					&& Menu.detailShown == false 
				    					&& Game.extraCount > 0))
				    			IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
				    			
				    			break;
				    			
				    		case 6:
								if (Popup.active == true)
									break;
								
								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
								break;
								
				    		default:
				    			IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
				    			break;
				    		}	
				    		
				    		break;
				    		
	    				case 4:
	    					switch(menukeys[7])
	    					{
	    						case 0:
	    							// Slot frames appear only where an entry exists, so a short
	    							// last page shows fewer frames.
	    							if (Menu.first + menukeys[16] < LevelData.count(Menu.category))
	    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    							break;
	    							
	    						case 3:
	    							break;
	    							
	    						case 9:
	    							// Only categories 0 and 1 have tabs. The active tab shows icon
	    							// 10 when extraCount is above zero, else 34.
	    							if (menukeys[16] < 2) {
	    								if (Menu.category == menukeys[16]) {
	    									if (Game.extraCount > 0)
	    										Menu.drawIcon(graphics2, frame, 0, offsetY, menukeys, 10);
	    									else
	    										Menu.drawIcon(graphics2, frame, 0, offsetY, menukeys, 34);
	    								} else
	    									IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    							}
	    							break;
	    							
	    						case 22:
	    						case 23:
	    						case 24:
	    						case 25:
	    							if (Menu.detailShown && Menu.category == 0)
	    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    							break;
	    							
	    						case 30:
	    						case 33:
	    							if (Menu.detailShown)
	    								IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    							break;
	    							
	    						default:
	    							IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    							break;
	    					}
	    					break;

	    				case 9:
	    					
	    					int index;
	    					// A negative slot in column 16 means the detail view, which shows the
	    					// entry under the cursor and nothing while the detail is closed.
	    					if (menukeys[16] < 0 && Menu.detailShown == false)
	    						break;
	    					
	    					if (menukeys[16] < 0 && Menu.detailShown == true) {
	    						index = Menu.first + Menu.cursor;
	    					} else {
	    						index = Menu.first + menukeys[16];
	    					}
	    					
	    					int needIndex = LevelData.count(Menu.category);
	    					
	    					if (index < needIndex) {
	    						int levelIndex = LevelData.entry(Menu.category, index);
	    						// Category 0 uses image 11 with frame 15 plus the entry's type,
	    						// and category 1 uses image 12 with frame 30 plus the type. Other
	    						// categories ask LevelData.iconFor for the icon.
	    						if (Menu.category == 0) {
	    							int imageId = 11;
	    							int levelTitle = 15 + Game.tableData[levelIndex][0];
	    							Menu.drawImage(graphics2, frame, 0, offsetY, 
	    									menukeys, imageId,
	    									levelTitle, -1);
	    						} else if (Menu.category == 1) {
	    							int imageId = 12;
	    							int levelTitle = 30 + Game.tableData[levelIndex][0];
	    							Menu.drawImage(graphics2, frame, 0, offsetY, 
	    									menukeys, imageId,
	    									levelTitle, -1);
	    						} else {
	    							int levelTitle = LevelData.iconFor(Menu.category, Game.tableData[levelIndex][0]);
	    							Menu.drawIcon(graphics2, frame, 0, offsetY, 
	    									menukeys, levelTitle);
	    						}
	    					}
	    					
	    					break;
	    					
	    				case 18:
	    					switch(menukeys[7])
	    					{
	    						case 14:
    							// No paging arrows appear when the category size is a multiple of
    							// pageSize, or when there is a single page. The up arrow also
    							// needs first above 0.
    							if (LevelData.sizeOf(Menu.category) % Consts.pageSize == 0)
    								break;
    							
    			    			if (Menu.pageCount <= 1)
    			    				break;
    			    			
    			    			if (Menu.first <= 0)
    			    				break;	    			    			
    			    			
    			    			{
        	    					int index4 = 12;
        	    					int textId = 42;
	    		    				Menu.drawArrow(graphics2, frame, offsetY, menukeys, 
	    		    						index4, textId);
    			    			}		    									
    			    			break;
    			    			
    			    		case 15:
    			    			if (LevelData.sizeOf(Menu.category) % Consts.pageSize == 0)
    			    				break;
    			    			
    			    			if (Menu.pageCount <= 1)
    			    				break;
    			    			
    			    			{
    			    				// The down arrow shows only if an entry exists four places
    			    				// after first. For example, first 8 with 12 entries gives
    			    				// index 12, which is not below 12, so no arrow.
    			    				int index2 = Menu.first + 4;
        	    					int itemCount = LevelData.count(Menu.category);
    			    				if (index2 < itemCount) {
        	    					int index3 = 13;
        	    					int textId = 43;
	    		    				Menu.drawArrow(graphics2, frame, offsetY, menukeys, 
	    		    						index3, textId);
    			    				}
    			    			}	
    			    			break;
    			    			
    			    		default:
    			    			IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
    			    			break;
	    					}
	    					break;							
				    			    			    		
	    				default:
	    					IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
					
    				}
    				break;
    				
    			case 24: // Text
    				
    				if (menukey[id][13] == Menu.category)
    				{
    					String text;
    					
    					// With extras present, the tab title becomes the name of the entry under
    					// the cursor: a base text id plus the entry's type column.
    					if (Game.extraCount != 0)
						{
							int index = Menu.first + Menu.cursor;
							int levelIndex = LevelData.entry(Menu.category, index);
							
    						if (Menu.category == 1)
    						{
	    						text = Texts.get(8222 + Game.tableData[levelIndex][0]);
    						}	
    						else
    						{
    							text = Texts.get(8207 + Game.tableData[levelIndex][0]);
    						}
						}
    					else
    					{
    						text = Texts.get(menukey[id][11]);
    					}
    					
						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);
    				}
					
					if (Menu.detailShown == true
							&& menukey[id][14] == 50
							&& Menu.category == 0) {
						String text = Texts.get(menukey[id][11]);
						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);
					}
					
					
					// Row 51 adds the cursor entry's description, for category 1 only while the
					// detail is open.
					if (id == 51 && Menu.detailShown && Menu.category == 1) {
						int index = Menu.first + Menu.cursor;
						int levelIndex = LevelData.entry(Menu.category, index);
						String text = Texts.get(11369 + Game.tableData[levelIndex][0]);
						Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);
					}
					
					// Row 2 needs extras and no popup. While the detail is open its text is
					// replaced.
					if (id == 2) {
						if (Game.extraCount != 0
								&& true != Popup.active)
						{
							String text = Texts.get(menukey[id][11]);
							if (Menu.detailShown)
							{
								text = Texts.get(11377);
							}
							Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);
						}
					}						
    				break;
    				
    			case 23: // check box    				
    				CheckBoxPainter.draw(graphics, 0, offsetY, menukey[id]);
    				break;    		
    				

				case 25:
					short[] menukeys11 = menukey[id];
    				Graphics graphics11 = graphics;
					
					// Rows 51 to 54 show values from columns 6 to 9 for the entry's type, only in
					// the category 0 detail view.
					switch (menukeys11[11]) {
						case 51:
							int index = Menu.first + Menu.cursor;
							if (Menu.detailShown && Menu.category == 0) // skill
							{
								int levelIndex = LevelData.entry(Menu.category, index);							
								int needScore = LevelData.value(Game.tableData[levelIndex][0], 6);
								String scoreText = String.valueOf(needScore);
								NumberPainter.draw(graphics, 0 + Menu.shiftX, offsetY, menukeys11, scoreText);
							}
							break;
							
						case 52:
							index = Menu.first + Menu.cursor;
							if (Menu.detailShown && Menu.category == 0) // skill
							{
								int levelIndex = LevelData.entry(Menu.category, index);
								int needScore = LevelData.value(Game.tableData[levelIndex][0], 7);
								String scoreText = String.valueOf(needScore);
								NumberPainter.draw(graphics, 0 + Menu.shiftX, offsetY, menukeys11, scoreText);
							}
							break;
							
						case 53:
							index = Menu.first + Menu.cursor;
							if (Menu.detailShown && Menu.category == 0) // skill
							{
								int levelIndex = LevelData.entry(Menu.category, index);
								int needScore = LevelData.value(Game.tableData[levelIndex][0], 8);
								String scoreText = String.valueOf(needScore);
								NumberPainter.draw(graphics, 0 + Menu.shiftX, offsetY, menukeys11, scoreText);
							}
							break;
							
						case 54:
							index = Menu.first + Menu.cursor;
							if (Menu.detailShown && Menu.category == 0) // skill
							{
								int levelIndex = LevelData.entry(Menu.category, index);
								int needScore = LevelData.value(Game.tableData[levelIndex][0], 9);
								String scoreText = String.valueOf(needScore);
								NumberPainter.draw(graphics, 0 + Menu.shiftX, offsetY, menukeys11, scoreText);
							}
							break;
							
    					case 1:
    						if (Game.flagS == false)
    							break;
    						
    						int progress = Game.progress;
    						String progress3 = String.valueOf(progress);
    						NumberPainter.draw(graphics11, 0, offsetY, menukeys11, progress3);
    						break;						
    						
						case 0:
							int health1 = Game.ammo;
							String health = String.valueOf(health1);
							NumberPainter.draw(graphics11, 0, offsetY, menukeys11, health);
							
    						break;						
							
						case 5:
							index = Menu.first + menukeys11[13];
							int levelIndex = LevelData.entry(Menu.category, index);
							int level = Game.tableData[levelIndex][1];
							String text = "X" + String.valueOf(level);
							
							int needIndex = LevelData.count(Menu.category);							
							// The "X" count is shown only for a non-zero amount on an existing
							// entry.
							if (level != 0
									&& index < needIndex)
								NumberPainter.draw(graphics, 0, offsetY, menukeys11, text);
							break;
	    						    						
    						
    					case 2: // 得分
    						int score = Game.score;
    						int total = Game.total;
    						String string = "" + score + " / " + total;
   							NumberPainter.draw(graphics, 0, offsetY, menukeys11, string);
    						break;
    				}

    				
    				break;					
    				    				    				    				
    		}
		}
		
	}
	
	/**
	 * The absolute position is the current segment's start plus the offset inside it.
	 */
	private static int currentIndex() {
		return Menu.segmentStarts[Menu.segment] + Menu.offset;
	}
	

	/**
	 * Paints the character select page.
	 */
	static void paintCharacterSelect(Graphics graphics, int frame, int offsetX, int offsetY,
			short[][] menukey) {
		if (menukey == null)
			return;
		
		for (int id = 0; id < menukey.length; id++)
		{
        	switch(menukey[id][0])
    		{
    			case 23: // check box
    				CheckBoxPainter.draw(graphics, 0, offsetY, menukey[id]);
    				break;
    				
    			case 24: // Text
    				String text = Texts.get(menukey[id][11]);
    				Menu.drawText(graphics, frame, 0, offsetY, menukey[id], text);
    				break;
    				
    			case 25:
    				short[] menukeys11 = menukey[id];
    				Graphics graphics11 = graphics;
    				// labels and values are parallel and indexed by column 14, so that column must
    				// be 0 to 3.
    				String[] labels = {
    						new StringBuffer().append("5 ").append(Texts.get(12415)).toString(),
    						new StringBuffer().append("10 ").append(Texts.get(12415)).toString(),
    						new StringBuffer().append("15 ").append(Texts.get(12415)).toString(),
    						new StringBuffer().append("25 ").append(Texts.get(12415)).toString()};
    				String[] values = {"5", "8", "10", "14"};
    				
    				if (menukeys11 == null)
    					break;
    				
    				switch (menukeys11[13])
    				{
    					case 1:
    						NumberPainter.draw(graphics11, 0, offsetY, menukeys11, String.valueOf(Game.progress));
    						break;
    					case 2:
    						NumberPainter.draw(graphics11, 0, offsetY, menukeys11, labels[menukeys11[14]]);
    						break;
    					case 3:
    						NumberPainter.draw(graphics11, 0, offsetY, menukeys11, values[menukeys11[14]]);
    						break;
    				}
    				break;
    				
    			case 27: // icon
    				// Rows 24 and 25 appear only on tab 38.
    				if (id == 25 || id == 24){
						if (Game.tabId != 38){
							continue;
						}	
					}
    				
    				short[] menukeys = menukey[id];
    				Graphics graphics2 = graphics;
    				
    				if (menukeys == null)
    					break;
    				
    				switch(menukeys[5])
    				{    					    			        					
	    				case 16:
	    					switch(menukeys[7])
				    			{
				    				case 17:
				    					int index = -1;
				    					
				    					// Stage ids 16, 26, 21 and 31 map to slots 0 to 3. Any
				    					// other stage leaves -1, which matches no slot unless a
				    					// row holds -1, so nothing is highlighted.
				    					switch(Menu.stageId)
				    					{
					    				case 16:
					    					index = 0;
					    					break;

					    				case 26:
					    					index = 1;
					    					break;

					    				case 21:
					    					index = 2;
					    					break;

					    				case 31:
					    					index = 3;
					    					break;
				    					}
				    					
				    					if (index == menukeys[16])
				    					{
											int nid = 18;
											Menu.drawIcon(graphics2, frame, 0, offsetY, menukeys,
				    						nid);
				    					}
				    					else
				    					{
				    						IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
				    					}
				    					
				    					break;
				    					
				    				default:
				    					IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
				    					break;
				    			}

	    					break;
	    					
	    					
	    				case 3:
	    					if (true == Popup.active)
	    						break;
	    					
	    					IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    					break;
	    					
	    				default:
	    					IconPainter.draw(graphics2, frame, 0, offsetY, menukeys);
	    					break;
    			    } 
    				break;										    			
    		}
		}
		
	}
	
	
}
