/*
 * Paints menu pages onto a J2ME Graphics from tables of short rows, where column 0 of each row
 * gives its kind: 23 is a filled box, 24 a text label, 25 a number and 27 an icon. Each paint
 * method walks its rows in order and draws nothing when the table is null. Static state in
 * GameState, SpriteManager, SessionState and QuestScript decides which rows appear and which
 * sprite each one uses. The drawing itself is passed on to PageRenderer, SpriteManager,
 * ScreenRenderer and GameUtil, always with an x offset of 0 or SpriteManager.columnOffset. The
 * help pages and isAtSegmentEnd both find their text id through currentTextId.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuPainter {

	/**
	 * Paints the help pages: filled boxes, one text row per help page picked by column 14, and
	 * icons tied to the help page number.
	 */
	static void paintPages(Graphics g, int page, int offsetX, int offsetY,
			short[][] rows) {
		if (rows == null)
			return;
		
		for (int id = 0; id < rows.length; id++)
		{
        	// Column 0 picks the row kind, and rows of any other kind are skipped.
        	switch(rows[id][0])
    		{
    			case 23: // check box
    				PageRenderer.drawFilledRect(g, 0, offsetY, rows[id]);
    				break;

    			case 24: // Text
    				short x = rows[id][1];
					short y = rows[id][2]; 
					String text = "";
					
					short w = rows[id][5];
					int align = rows[id][14];
					// The text id is the topic's first id plus helpPage, so a topic starting at 40
					// on help page 2 reads text 42.
					int index = currentTextId();
					
					// Column 14 picks the drawing path: 100 measures and renders with font 0, 101
					// draws a label with a fixed string, 102 draws wrapped text, and 103 draws
					// UiLayout.baseTextId as a label. Any other value draws nothing.
					if (align == 100) {
						text = ViewportHelper.getLocalizedText(index);
						w = rows[id][5];
						// The bounds come from measuring at width w and go straight to render.
						// Alignment is set to 0 before rendering. This path draws to
						// GameState.screenGraphics, not to g.
						short[] bounds = GameState.fonts[0].measure(text, w, false);
						GameState.fonts[0].setAlign(0);
						GameState.fonts[0].render(GameState.screenGraphics, text, bounds, 
								x, y + offsetY, 0, 1, 20, -1, false);
					} else if (align == 101) {
						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], "5"); 
					} else if (align == 102) {
						text = ViewportHelper.getLocalizedText(index);
						// The wrapped text is limited to UiLayout.helpLinesPerPage lines at width
						// w.
						SpriteManager.drawText(0, text, x, y + offsetY, w, UiLayout.helpLinesPerPage);
					}
					
					// This is a separate if and not part of the chain above, but align holds one
					// value, so at most one of these paths runs for a row.
					if (align == 103) {
						// Path 103 ignores the help page and always shows the same base text.
						text = ViewportHelper.getLocalizedText(UiLayout.baseTextId);
						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
					}
    				break;

    			// Column 16 ties an icon to a page offset: 88 shows only at offset 1, 99 only at
    			// offset 0. The 99 image is shifted by focusedRegion.
    			case 27: // Icon
    				if (rows[id][16] == 88) {
    					if (SpriteManager.helpPage == 1) {
    						// Column 7 holds the image id that is passed to drawSpriteFrame.
    						int image = rows[id][7];
    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, rows[id], image);
    					}
    				} else if (rows[id][16] == 99) {
    					if (SpriteManager.helpPage == 0) {
    						int image = rows[id][7];
    						// With column 7 at 5 and focusedRegion at 2, image 7 is drawn.
    						image += GameState.focusedRegion;
    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, rows[id], image);
    					}
    				}
    				break;
        	}
		}
	}
	

	/**
	 * Decides whether and how one icon row on the training choice page is drawn. Column 5 picks
	 * the icon group and column 7 the entry within it, and GameState.barracksSoldier is the
	 * selected soldier that most cases check.
	 */
	private static void paintTrainingIcon(Graphics g, int page, int offsetX, int offsetY, short[] iconRow) {
		if (iconRow == null)
			return;
		
		// An icon with column 7 at 6 is hidden while panelLocked, whatever its group.
		if (iconRow[7] == 6 && GameState.panelLocked)
			return;
		
		switch(iconRow[5])
    	{
    		case 11:
    			int selection = GameState.barracksSoldier;
    			// A selection of 10 or more, or an open detail view, leaves the icon undrawn.
    			// Otherwise the entry is column 7 plus the selection, so 40 with soldier 3 gives
    			// 43.
    			if (selection >= 10 || SpriteManager.detailOpen)
    				break;
    			
    			SpriteManager.drawSpriteFrame(g, page, 0, offsetY, iconRow,
    					iconRow[5], iconRow[7] + selection, -1);
    			break;	
    			
    		case 4:
    			switch(iconRow[7])
    			{
	    			case 22:
    	    		case 23:
    	    		case 24:
    	    		case 25:
	    				// Entries 22 to 25 appear only while the detail view is open.
	    				if (!SpriteManager.detailOpen)
	    					break;
    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    				break;    	    		
    	    		
	    			case 19:
	    				int level = GameState.barracksSoldier;
	    				// When playerLevel is below value 4 of the selected soldier, the value 35
	    				// is drawn in place of the normal item. With level 3 and a value of 5, the
	    				// value 35 is shown.
	    				if (GameState.playerLevel < Bits.getSoldierValue(level, 4))
	    					SpriteManager.drawSpriteFrame(g, page, 0, offsetY, iconRow, 35);
	    				else
	    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    				break;
	    				
	    			case 11:
	    				// center the row of icons on the 128 pixel wide screen
	    				iconRow[1] = (short)((128 - (SpriteManager.pageTotal - 1) * UiLayout.iconWidth) / 2);
	    				
	    				// Each of pageTotal copies is shifted right by k times iconStep. The copy
	    				// at barracksSoldier is drawn with 12, and the others as plain items.
	    				for (int k = 0; k < SpriteManager.pageTotal; k++)
	    				{
	    					if (GameState.barracksSoldier == k)
	    					{
		    					SpriteManager.drawSpriteFrame(g, page, k*UiLayout.iconStep, offsetY, 
		    							iconRow, 12);
	    					}
	    					else
	    						ScreenRenderer.drawItem(g, page, k*UiLayout.iconStep, offsetY, 
		    							iconRow);
	    				}
	    				break;
	    				
	    			default:
	    				ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    				break;
    			}
    			break;
    			
    		case 3:
    			// Entries 6 and 7 of group 3 appear only on screen 35 and only while no dialog is
    			// open.
    			if ((iconRow[7] == 7 || iconRow[7] == 6)
    					&& GameState.screenId != 35) {
    				break;
    			}
    			if ((iconRow[7] == 7 || iconRow[7] == 6)
    					&& SessionState.dialogOpen) { 
    				break;
    			}
    			// Entry 7 also needs playerLevel to reach value 4 of the selected soldier, the
    			// same test used for entry 19 in group 4.
    			if (iconRow[7] == 7)
    			{
    				int max = GameState.playerLevel;
    				int need = Bits.getSoldierValue(GameState.barracksSoldier, 4);
    				if (need > max) 
    					break;
    				
    				ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow); 
    			}
    			else
    				ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    			break;
    			
    		case 2:
    			ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    			break;
    			
    		case 18:
    			switch (iconRow[7]) {
    			case 14: // Page up
    				// Together the two arrows keep barracksSoldier within 0 to 9: the up arrow
    				// hides at 0 or below, the down arrow at 9 or above, and both hide while the
    				// panel is locked.
    				if (GameState.panelLocked)
    					break;
    				if (GameState.barracksSoldier <= 0)
    					break;
    					
    				SpriteManager.drawSpriteAt(g, page, offsetY, iconRow, 12, 42);
    				break;
    				
    			case 15: // Page down
    				if (GameState.panelLocked)
    					break;
    				if (GameState.barracksSoldier >= 9)
    					break;
    					
    				SpriteManager.drawSpriteAt(g, page, offsetY, iconRow, 13, 43);
    				break;
    				
				default:
	    			ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
					break;
				}
    			break;
    			
			default:
    			ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
				break;    			
    	}
	}
	
	
	/**
	 * Returns true when the current help text is the last one of its topic. For most topics the
	 * last id is one before the next topic's start, so starts of 10 and 14 end at id 13, which is
	 * help page 3. Topic 13 instead ends at its start plus 1. Every topic other than 13 needs a
	 * following entry in helpTopicStarts.
	 */
	public static boolean isAtSegmentEnd()
	{
		int index = currentTextId();
		if (SpriteManager.helpTopic == 13) {
			return (index == (SpriteManager.helpTopicStarts[SpriteManager.helpTopic] + 1));
		}
		return (index == (SpriteManager.helpTopicStarts[SpriteManager.helpTopic + 1] - 1));
	}
	

	/**
	 * Paints the stage selection page. GameState.viewMode 0, 1 or 2 chooses which rows appear, and
	 * MenuNavigator turns SpriteManager.currentSlot into a stage index or a tier, which is
	 * compared with column 16 or 13 of the rows.
	 */
	static void paintStageSelect(Graphics g, int page, int offsetX, int offsetY,
			short[][] rows) {
		if (rows == null)
			return;
		
		for (int id = 0; id < rows.length; id++)
		{
        	switch(rows[id][0])
    		{
    			case 27: // icon
    				// Only icon rows 5 and 6 hide while a dialog is open. Text and number rows at
    				// those positions are not affected.
    				if (id == 6 || id == 5)
    					if (SessionState.dialogOpen)
    						break;
    				short[] iconRow = rows[id];
    				
    				if (iconRow == null)
    					break;
    				
    				// Groups 18, 16 and 4 share the default path with every unlisted group.
    				switch(iconRow[5])
    				{    					
    					case 18:
    			    	case 16:
    			    	case 4:
    					default:
    						// Mode 0 draws rows whose column 17 differs from UiLayout.modeTag, and
    						// mode 1 draws rows whose column 17 is non-zero. Mode 2 draws none of
    						// these.
    						if (GameState.viewMode == 0
    								&& iconRow[17] != UiLayout.modeTag)
    							ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    						else if (GameState.viewMode == 1
    								&& iconRow[17] != 0)
    							ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    						break;
    						
    					case 3:
    						switch(iconRow[7])
    						{    							
    							// Entries of group 3 other than 6 and 7 are never drawn.
    							case 6:
    								if (GameState.viewMode != 2) // not in the shop
    									ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    								break;
    							case 7:
    								if (GameState.viewMode == 2) // no tab in the shop
    									break;
    								
    								// In mode 0 the tab is hidden once the current stage's index
    								// passes GameState.lastOpenStage.
    								if (GameState.viewMode == 0 
    										&& MenuNavigator.stageSlotToIndex(SpriteManager.currentSlot) > GameState.lastOpenStage)
    									break;
    								
    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    								break;    								
    						}
    						break;							
    					case 5:
    					{
    						switch(iconRow[7])
    						{
    							// Column 16 holds a stage index. With lastOpenStage at 2, only
    							// rows for stages 3 and above are drawn.
    							case 9:
    							    if (GameState.viewMode == 0
    		    								&& iconRow[17] == 0)
    		    							if (GameState.lastOpenStage < iconRow[16])
    		    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    							break;
    							
    							// The row whose column 16 matches the current stage index is drawn
    							// with 12, and the others as plain items.
    							case 11:
    								if (GameState.viewMode == 0
    								&& iconRow[17] == 0)
    								{
    									int needIndex = MenuNavigator.stageSlotToIndex(SpriteManager.currentSlot);
    									if (needIndex == iconRow[16])
    										SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    												iconRow, 12);
    									else
    										ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    								}
    								break;
    								
    							case 19:
    			    				
    								// While focusedRegion is below 3, only groups 0 to 2 are painted.
    								// Otherwise every group is, with the same choice of icon.
    								// Groups after phaseB use the default look once focusedRegion has
    								// reached the limit.
    								if (GameState.viewMode == 1
    										&& iconRow[17] == UiLayout.modeTag)
    								{
    									if (GameState.focusedRegion < 3) {
    										if (iconRow[16] < 3)
    										{
    											// A group ahead of phaseB falls back to the plain
    											// item once focusedRegion has reached lastOpenStage.
    											// Otherwise the group of the current tier gets 22 or
    											// 23 and the other groups get 20 or 21.
    											if (GameState.phaseB < iconRow[16]
    															&& GameState.focusedRegion >= GameState.lastOpenStage) {
    				    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    				    							} else {
    				    								int needIndex = MenuNavigator.tierOfSlot(SpriteManager.currentSlot);
    				    		    				if (needIndex == iconRow[16])
    				    		    				{
    				    		    					// The values 23 and 20 are picked only when phaseB
    				    		    					// is this group, focusedRegion equals lastOpenStage
    				    		    					// and phaseB equals limitD. For example, phaseB 1,
    				    		    					// focusedRegion and lastOpenStage both 4, and limitD
    				    		    					// 1 give group 1 the value 23 when it is the current
    				    		    					// tier.
    				    		    					if (GameState.phaseB == iconRow[16] 
    				    		    					        && GameState.focusedRegion == GameState.lastOpenStage
    				    		    					        && GameState.phaseB == GameState.limitD)
    				    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    				        				    					iconRow, 23);
    				    		    					else 
    				    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    				        				    					iconRow, 22);
    				    		    				}
    				    		    				else 
    				    		    				{
    				    		    					if (GameState.phaseB == iconRow[16] 
    				    		    					           && GameState.focusedRegion == GameState.lastOpenStage
    				    		    					           && GameState.phaseB == GameState.limitD)
    				    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    				        				    					iconRow, 20);
    			    		    						else
    				    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    				        				    					iconRow, 21);
    			    		    					}
    											}
    										}
    									}
    									else
    									{
    										// This branch repeats the same choice as the one
    										// above, with no limit on the group number.
    										if (GameState.phaseB < iconRow[16] 
    												&& GameState.focusedRegion >= GameState.lastOpenStage) {
    			    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    			    							} else {
    			    								int needIndex = MenuNavigator.tierOfSlot(SpriteManager.currentSlot);
    			    		    					if (needIndex == iconRow[16])
    			    		    					{
    			    		    						if (GameState.phaseB == iconRow[16] 
    			    		    					        && GameState.focusedRegion == GameState.lastOpenStage
    			    		    					        && GameState.phaseB == GameState.limitD)
    			    		    						{
    			    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    			        				    					iconRow, 23);
    			    		    						}
    			    		    						else
    			    		    						{
    			    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    			        				    					iconRow, 22);
    			    		    						}
    			    		    					}
    			    		    					else 
    			    		    					{
    				    		    					if (GameState.phaseB == iconRow[16] 
    			    		    					           && GameState.focusedRegion == GameState.lastOpenStage
    			    		    					           && GameState.phaseB == GameState.limitD)
    			    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    			        				    					iconRow, 20);
    			    		    						else
    			    		    						SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    			        				    					iconRow, 21);
    				    		    					}
    			    								}
    									}
    								}
    								break;
								// Entries other than 9, 11 and 19 in group 5 are drawn as plain
								// items.
								default:
									ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    						}
	
    						
    						break;
    					}
    			    } 
    				break;
    				
    			case 24: // Text
    				// Text is hidden in mode 2 and for rows whose column 14 is -1.
    				if (GameState.viewMode == 2)
    					break;
    				
    				if (rows[id][14] == -1)
    					break;
    				
    				short textId = rows[id][11];
    				String text = ViewportHelper.getLocalizedText(textId);
    				
    				int tag = rows[id][14];
    				int owner = rows[id][13];
    				
    				// In mode 0 a text whose column 14 is 0 belongs to one stage (column 13) and
    				// shows only while that stage is current. In mode 1 it follows focusedRegion instead.
    				if (GameState.viewMode == 0
    						&& tag == 0) {
    					// In mode 0, a row whose tag is non-zero draws nothing.
    					int needIndex = MenuNavigator.stageSlotToIndex(SpriteManager.currentSlot);
    					if (needIndex == owner)
    						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
    				} else if (GameState.viewMode == 1) {
    					// In mode 1 any tag other than -1 qualifies, and only the owner is
    					// compared.
    					if (GameState.focusedRegion == owner)
    						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
    				}
    				break;
    				
				case 25:
					if (GameState.viewMode == 2)
						break;
					
					// The progress text needs four things: column 14 equal to modeTag, no dialog
					// open, the current tier equal to the group in column 13, and the same
					// three-part phase test that picks icons 23 and 20.
					if (rows[id][14] != UiLayout.modeTag)
						break;
					
					// Worked example: streak 2 gives "2 / 3". The total is fixed at 3.
					String progText = new StringBuffer().append("").append(GameState.streak)
						.append(" / ").append(3).toString();
					
					int group = rows[id][13];
					
					if (SessionState.dialogOpen)
						break;
					
					// The tier of the current slot must match the row's group, so at most the rows
					// of one group show the progress.
					if (MenuNavigator.tierOfSlot(SpriteManager.currentSlot) == group) {
						
						if (GameState.phaseB == group 
						    && GameState.focusedRegion == GameState.lastOpenStage
						    && GameState.phaseB == GameState.limitD)
							GameUtil.drawText(g, 0, offsetY, rows[id], progText);
					}
					break;
    			
    		}
		}		
	}
	
	/**
	 * Paints the level info page for GameState.barracksSoldier. Rows 12 and 35 are left out while the tutorial
	 * runs.
	 */
	static void paintTrainingChoice(Graphics g, int page, int offsetX, int offsetY,
			short[][] rows) {
		if (rows == null)
			return;
		
		for (int id = 0; id < rows.length; id++)
		{
			// The tutorial check comes before the kind switch, so it applies to rows of every
			// kind.
			if (id == 12 && QuestScript.active)
				continue;
			
			if (id == 35 && QuestScript.active)
				continue;
			
        	switch(rows[id][0])
    		{
    			case 27: // icon
    				paintTrainingIcon(g, page, 0, offsetY, rows[id]);
    				break;
    				
    			case 24: // Text
					int index = GameState.barracksSoldier; 
    				// A text row with column 13 at 6 shows the training time of the selected
    				// soldier, and only for soldiers 0 to 9.
    				if (rows[id][13] == 6)
    				{
    					if (index < 10)
    					{
    						int times;
    						
    						// For building code 501 the time is cut by a fifth, truncated. 100
    						// becomes 80, and 7 becomes 6 because 7 * 0.2 is 1.4, which truncates
    						// to 1.
    						if (SpriteManager.openBuilding.code == 501)
    						{
    							times = Bits.getSoldierValue(index, 3) / Unit.timeScale;
    							times -= (int)(times * 0.2);
    						}
    						else
    						{
        						times = Bits.getSoldierValue(index, 3) / Unit.timeScale;    							
    						}
    						
    						// The colour is set on GameState.screenGraphics, not on g, before the
    						// label is drawn.
    						GameState.screenGraphics.setColor(65280);
    						
        					// digits of hh:mm:ss
        					int[] digits = new int[6];
        					// Worked example: times 3725 gives the digits 0,1,0,2,0,5, shown as
        					// "01:02:05". Hours above 99 make digits[0] more than one digit, so the
        					// text grows wider.
        					digits[0] = times / 3600 / 10;
        					digits[1] = times / 3600 % 10;
        					digits[2] = times / 60 % 60 / 10;
        					digits[3] = times / 60 % 60 % 10;
        					digits[4] = times%60 / 10;
        					digits[5] = times%10;
        					
        					StringBuffer buffer;
        		            (buffer = new StringBuffer()).append(new StringBuffer()
        		            		.append("").append(digits[0]).append(digits[1])
        		            		.append(":").append(digits[2]).append(digits[3])
        		            		.append(":").append(digits[4]).append(digits[5])
        		            		.toString());
        		            
        		            String text = buffer.toString();
        		            
        					SpriteManager.drawLabel(g, page, 0, offsetY, rows[id],
        							text);
    					}
    				}  
    				else if (id == 19 && GameState.playerLevel < Bits.getSoldierValue(index, 4))
    				{
						// Text 11276 is formatted with the required value as its only argument.
						int need = Bits.getSoldierValue(index, 4);
						String template = ViewportHelper.getLocalizedText(11276);
						String numString = String.valueOf(need);
						String totalString = GameState.formatText(template, new String[] {numString});
						SpriteManager.drawLabel(g, page, 0, offsetY, 
    							rows[id], totalString);
    				}
    				else if (id == 35 && (GameState.screenId != 35 || SessionState.dialogOpen
    						|| GameState.playerLevel < Bits.getSoldierValue(index, 4)))
    				{
    					// Row 35 reaches the general text path only on screen 35, with no dialog
    					// open and the level requirement met.
    					break;
    				}
    				else if (id == 1)
    				{
						// Row 1 picks its text from barracksCode 500 or 501. Any other code leaves
						// it blank.
						if (SpriteManager.barracksCode == 500) {
							SpriteManager.drawLabel(g, page, 0, offsetY, 
							rows[id], ViewportHelper.getLocalizedText(8198));
						} else if (SpriteManager.barracksCode == 501) {
							SpriteManager.drawLabel(g, page, 0, offsetY, 
							rows[id], ViewportHelper.getLocalizedText(8199));
						}
    				}    
    				else {
    					String text;
    					// Row 18 offsets its text id by the selected soldier. Column 11 of 9000
    					// with soldier 2 reads text 9002.
    					if (id == 18)
    						text = ViewportHelper.getLocalizedText(rows[id][11] + index);
    					else
    						text = ViewportHelper.getLocalizedText(rows[id][11]);

    					// Column 14 at 50 marks rows that show only in the detail view.
    					if (rows[id][14] == 50 && !SpriteManager.detailOpen)
    						break;
    					
    					if (SpriteManager.detailOpen)
    						SpriteManager.drawLabel(g, page, 0, offsetY, 
    							rows[id], text);
    					else
    						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
    				}
    				break;
    				
    			case 23: // check box
    				PageRenderer.drawFilledRect(g, 0, offsetY, rows[id]);
    				break;

    			case 25:
    				short[] numberRow = rows[id];
    				if (numberRow == null)
    					break;
    				
    				// Any exception from the number switch ends the drawing of this row only, and
    				// the loop goes on with the next row.
    				try {
    					switch (numberRow[11]) {
    					case 0:
    						// Entry 0 shows the ammo count and needs no index.
    						String ammo = String.valueOf(GameState.ammo);    						
							GameUtil.drawText(g, 0, offsetY, numberRow, ammo);
    						break;    						
    						
    					case 3:
    						// List rows are relative: the level index is shopIndex plus the row's
    						// slot in column 13, bounded by the number of slots.
    						index = SpriteManager.shopIndex + numberRow[13];
            				if (index < GameState.soldierTable.length)
            				{
			    				String score = String.valueOf(Bits.getSoldierValue(index, 1));
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, score);
            				}
    						break;
    						
    					case 53: // skill
    						// The skill rows (51 to 54) read the level after shopIndex plus slot,
    						// unlike rows 3 and 6. They show only while expanded. Columns 6, 7, 8
    						// and 9 hold the values for 51, 52, 53 and 54.
    						index = SpriteManager.shopIndex + numberRow[13];
    						// For example, shopIndex 2 plus slot 1 reads the level at index 4.
    						index += 1;
    						if (index < GameState.soldierTable.length && 
    								SpriteManager.detailOpen)
    						{
			    				String score = String.valueOf(Bits.getSoldierValue(index, 8));
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, score);
    						}
    						break;
    						
    					case 54: // skill
    						index = SpriteManager.shopIndex + numberRow[13];
    						index += 1;
    						if (index < GameState.soldierTable.length && 
    								SpriteManager.detailOpen)
    						{
			    				String score = String.valueOf(Bits.getSoldierValue(index, 9));
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, score);
    						}
    						break;
    						
    					case 51: // skill
    						index = SpriteManager.shopIndex + numberRow[13];
    						index += 1;
    						if (index < GameState.soldierTable.length && 
    								SpriteManager.detailOpen)
    						{
			    				String score = String.valueOf(Bits.getSoldierValue(index, 6));
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, score);
    						}
    						break;
    						
    					case 52: // skill
    						index = SpriteManager.shopIndex + numberRow[13];
    						index += 1;
    						if (index < GameState.soldierTable.length && 
    								SpriteManager.detailOpen)
    						{
			    				String score = String.valueOf(Bits.getSoldierValue(index, 7));
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, score);
    						}
    						break;    							
    						
    					case 2: // Score    									
    			    		String score = String.valueOf(GameState.score);
    			    		GameUtil.drawText(g, 0, offsetY, numberRow, score);
    						break;
    						
    					case 1: // Energy
    						String energy = String.valueOf(GameState.energy);
    						GameUtil.drawText(g, 0, offsetY, numberRow, energy);
    						break;    
    						
    					case 6: // Time
        					// This shows the time as a plain number of units, not as the hh:mm:ss
        					// text that the text rows use.
        					index = SpriteManager.shopIndex + numberRow[13];
        					if (index < GameState.soldierTable.length)
            				{
			    				String times = String.valueOf(Bits.getSoldierValue(index, 3) / Unit.timeScale);
		    					GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, times);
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
	 * Paints the shop page. Rows tagged UiLayout.afterBattleTag are skipped. Item ids in the rows index
	 * GameState.boughtFighters and GameState.fighters, so they must lie within those arrays.
	 */
	static void paintFighterSale(Graphics g, int page, int offsetX, int offsetY,
			short[][] rows) {
		if (rows == null)
			return;
		
		for (int id = 0; id < rows.length; id++)
		{
        	switch(rows[id][0])
    		{
    			case 27: // icon
    				// The continue moves straight to the next row.
    				if (rows[id][17] == UiLayout.afterBattleTag)
    					continue;
    				
    				short[] iconRow = rows[id];
    				
    				if (iconRow == null)
    					break;
    				
    				switch(iconRow[5])
    				{
    			    	case 11:
    			    		// Column 16 is the fighter's index. A fighter with soldierId 2 is
    			    		// drawn with 17.
    			    		short item = iconRow[16];
    			    		// The icon shown is 15 plus the fighter's type.
    			    		SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
    			    				iconRow, GameState.fighters[item].soldierId + 15);
    						break;
    						
    					case 18:
    						switch(iconRow[7])
    						{
    							case 52:
    								// Entry 52 shows only while the fighter in column 16 is not
    								// bought.
    								if (!GameState.boughtFighters[iconRow[16]])
    									ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    								break;
    							case 53:
    								// Entries 53 and 54 switch to 63 and 64 for the fighter under
    								// the current grid slot, but not while the quest script runs.
    								if (MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot) == iconRow[16] &&
    										!QuestScript.active)
    								{
	    								SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
	    							    		iconRow, 63);
    								}
    								else
    	    							ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    								break;
    							case 54:
    								if (MenuNavigator.gridSlotToFighter(SpriteManager.currentSlot) == iconRow[16] &&
    									!QuestScript.active)
    								{
	    								SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
	    							    		iconRow, 64);
    								}
    								else
    	    							ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    								break;
    							case 55:
    								if (SessionState.dialogOpen)
    				    	    			break;
    								// The entry is also hidden while the quest script is at step
    								// 0.
    								if (QuestScript.active
    					    				&& QuestScript.currentStep[0] == 0)
    				    			    break;
    								
    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);	
    								break;
    				    			    			
    			    			case 75:
    			    				// Entry 75 of group 18 is never drawn.
    			    				break;
								default:
									ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    						}
    						break;
    						
    					case 20:
    						// In group 20 only entry 34 is drawn, and only until noticeShown is
    						// set.
    						if (iconRow[7] == 34)
    						{
    							if (!GameState.noticeShown)
    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    						}
    						break;
    					
					
					default:
						// Entry 52 in other groups is never drawn.
						if (iconRow[7] != 52)
							ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
						break;
    				}
    				break;
    				
    			case 24: // Text
    				if (rows[id][14] == UiLayout.afterBattleTag)
    					break;
    				
    				// Row 2 hides during quest step 0 or while a dialog is open.
    				if (id == 2 
    						&& (QuestScript.active && QuestScript.currentStep[0] == 0
    							 || SessionState.dialogOpen)) {
    					break;
    				}

    				String text = ViewportHelper.getLocalizedText(rows[id][11]);
    				SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);					
    				
    				break;
    				
				case 25:
					if (rows[id][14] == UiLayout.afterBattleTag)
						break;

    				short[] numberRow = rows[id];
    				if (numberRow == null)
    					break;
    				
    				// Column 13 picks the value: 2 is the available count, 0 and 1 a price, and 4
    				// the energy.
    				switch (numberRow[13])
    				{
    					case 2:// Count
    						String avCount = String.valueOf(GameState.avCount);
							GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, avCount);					
    						break;
    						
	    				case 0:// Price
	    				case 1:// Half price
		    				// Column 14 is the fighter's index, or -1 when the row has none. No
		    				// price is shown for a fighter already bought.
		    				short item = numberRow[14];
	    					
	    					if (item == -1)
	    						break;
	    					
	    					if (GameState.boughtFighters[item])
	    						break;

		    				int level = GameState.fighters[item].soldierId;
	    					int price = Bits.getSoldierValue(level, 2);
	    					// Integer halving rounds down, so a price of 75 shows 37.
	    					int halfPrice = price / 2;
	    					
	    					if (numberRow[13] == 0) {
	    						
	    						String priceText = String.valueOf(price);
	    						GameUtil.drawText(g, 0, offsetY, numberRow, priceText);
	    					} else if (numberRow[13] == 1) {
		    					String halfPriceText = String.valueOf(halfPrice);
		    					GameUtil.drawText(g, 0, offsetY, numberRow, halfPriceText);
	    					}
	    					break;
	    					
	    				case 4: // Energy    					
	    		    		String energy = String.valueOf(GameState.energy);
	    		    			
							GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, energy);
	    					break;    									
    				}
					
					break;
					
    			case 23: // check box
    				short[] boxRow = rows[id];
    				
    				// Column 12 is either UiLayout.afterBattleTag or an item id. The check box disappears once
    				// that item is unlocked.
    				if (boxRow[12] == UiLayout.afterBattleTag) break;
    				int item = boxRow[12];
    				if (GameState.boughtFighters[item])
    					break;
    				
    				PageRenderer.drawFilledRect(g, 0, offsetY, boxRow);
    				break;  								
    		}
		}
		
	}
	

	/**
	 * Paints the category list. Entries are addressed as SpriteManager.inventoryTop plus a slot and are valid only
	 * below Bits.countFilled for the current category.
	 */
	static void paintCategoryList(Graphics g, int page, int offsetX, int offsetY,
			short[][] rows) {
		if (rows == null)
			return;
		
		for (int id = 0; id < rows.length; id++)
		{
        	// Entries are drawn only when their position lies below Bits.countFilled for
        	// SpriteManager.listCategory. With inventoryTop 4 and 6 filled entries, only slots 0
        	// and 1 pass.
        	switch(rows[id][0])
    		{
    			case 27: // icon
    				short[] iconRow = rows[id];
    				
    				if (iconRow == null)
    					break;
    				
    				switch(iconRow[5])
    				{
	    				case 2:
	    					// Entry 13 of group 2 needs flagS.
	    					if (iconRow[7] == 13 && !GameState.flagS)
	    						break;
	    					
	    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    					break;
	    					
	    				case 3: // button
				    		switch(iconRow[7])
				    		{
				    		case 15:
				    			
								if (SessionState.dialogOpen)
									break;
								
				    			// Button 15 needs all of the following: category 0, a non-zero
				    			// available count, the detail view closed, a row shown, and no
				    			// dialog open.
				    			if  ((SpriteManager.listCategory == 0 && SpriteManager.available > 0
				    					&& !SpriteManager.detailOpen 
				    					&& GameState.inventoryRowShown > 0))
				    			ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
				    			
				    			break;
				    			
				    		case 6:
								if (SessionState.dialogOpen)
									break;
								
								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
								break;
								
				    		default:
				    			ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
				    			break;
				    		}	
				    		
				    		break;
				    		
	    				case 4:
	    					switch(iconRow[7])
	    					{
	    						case 0:
	    							if (SpriteManager.inventoryTop + iconRow[16] < Bits.countFilled(SpriteManager.listCategory))
	    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    							break;
	    							
	    						case 3:
	    							break;
	    							
	    						case 9:
	    							// Only categories 0 and 1 have tabs. The active tab shows icon
	    							// 10 when inventoryRowShown is above zero, else 34.
	    							if (iconRow[16] < 2) {
	    								if (SpriteManager.listCategory == iconRow[16]) {
	    									if (GameState.inventoryRowShown > 0)
	    										SpriteManager.drawSpriteFrame(g, page, 0, offsetY, iconRow, 10);
	    									else
	    										SpriteManager.drawSpriteFrame(g, page, 0, offsetY, iconRow, 34);
	    								} else
	    									ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    							}
	    							break;
	    							
	    						case 22:
	    						case 23:
	    						case 24:
	    						case 25:
	    							// Entries 22 to 25 show only in the detail view of category 0,
	    							// while 30 and 33 show in any detail view.
	    							if (SpriteManager.detailOpen && SpriteManager.listCategory == 0)
	    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    							break;
	    							
	    						case 30:
	    						case 33:
	    							if (SpriteManager.detailOpen)
	    								ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    							break;
	    							
	    						default:
	    							ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    							break;
	    					}
	    					break;

	    				case 9:
	    					
	    					int index;
	    					// A negative column 16 marks the detail icon, which uses pageOffset in
	    					// place of a slot and shows only while the detail view is open.
	    					if (iconRow[16] < 0 && !SpriteManager.detailOpen)
	    						break;
	    					
	    					if (iconRow[16] < 0 && SpriteManager.detailOpen) {
	    						index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
	    					} else {
	    						index = SpriteManager.inventoryTop + iconRow[16];
	    					}
	    					
	    					int entryCount = Bits.countFilled(SpriteManager.listCategory);
	    					
	    					if (index < entryCount) {
	    						// globalIndex turns the category and position into a row of
	    						// GameState.inventory, whose column 0 is the entry's type.
	    						int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
	    						// Category 0 uses image 11 with frame 15 plus the entry's type,
	    						// and category 1 uses image 12 with frame 30 plus the type. Other
	    						// categories ask Bits.iconFrameFor for the icon.
	    						if (SpriteManager.listCategory == 0) {
	    							int imageId = 11;
	    							// An entry of type 3 is drawn with 18.
	    							int levelTitle = 15 + GameState.inventory[levelIndex][0];
	    							SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
	    									iconRow, imageId,
	    									levelTitle, -1);
	    						} else if (SpriteManager.listCategory == 1) {
	    							int imageId = 12;
	    							int levelTitle = 30 + GameState.inventory[levelIndex][0];
	    							SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
	    									iconRow, imageId,
	    									levelTitle, -1);
	    						} else {
	    							int levelTitle = Bits.iconFrameFor(SpriteManager.listCategory, GameState.inventory[levelIndex][0]);
	    							SpriteManager.drawSpriteFrame(g, page, 0, offsetY, 
	    									iconRow, levelTitle);
	    						}
	    					}
	    					
	    					break;
	    					
	    				case 18:
	    					switch(iconRow[7])
	    					{
	    						case 14:
    							// The up arrow hides when findFreeSlot is a multiple of pageSize,
    							// when there is at most one page, or when the list is already at
    							// the top.
    							if (Bits.findFreeSlot(SpriteManager.listCategory) % UiLayout.pageSize == 0)
    								break;
    							
    			    			if (SpriteManager.pageCount <= 1)
    			    				break;
    			    			
    			    			if (SpriteManager.inventoryTop <= 0)
    			    				break;	    			    			
    			    			
    			    			{
	    		    				SpriteManager.drawSpriteAt(g, page, offsetY, iconRow, 
	    		    						12, 42);
    			    			}		    									
    			    			break;
    			    			
    			    		case 15:
    			    			if (Bits.findFreeSlot(SpriteManager.listCategory) % UiLayout.pageSize == 0)
    			    				break;
    			    			
    			    			if (SpriteManager.pageCount <= 1)
    			    				break;
    			    			
    			    			{
    			    				// The step of 4 is fixed. With inventoryTop 4 and 9 entries, 8
    			    				// is below 9, so the down arrow shows.
    			    				int nextIndex = SpriteManager.inventoryTop + 4;
        	    					int itemCount = Bits.countFilled(SpriteManager.listCategory);
    			    				if (nextIndex < itemCount) {
	    		    				SpriteManager.drawSpriteAt(g, page, offsetY, iconRow, 
	    		    						13, 43);
    			    				}
    			    			}	
    			    			break;
    			    			
    			    		default:
    			    			ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
    			    			break;
	    					}
	    					break;							
				    			    			    		
	    				default:
	    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
					
    				}
    				break;
    				
    			case 24: // Text
    				
    				// Rows for the current category show the selected entry's name when a row is
    				// shown, and their own text otherwise. Category 1 reads 8222 plus the type,
    				// and the other categories read 8207 plus the type, so type 2 in category 1
    				// reads 8224.
    				if (rows[id][13] == SpriteManager.listCategory)
    				{
    					String text;
    					
    					if (GameState.inventoryRowShown != 0)
						{
							int index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
							int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
							
    						if (SpriteManager.listCategory == 1)
    						{
	    						text = ViewportHelper.getLocalizedText(8222 + GameState.inventory[levelIndex][0]);
    						}	
    						else
    						{
    							text = ViewportHelper.getLocalizedText(8207 + GameState.inventory[levelIndex][0]);
    						}
						}
    					else
    					{
    						text = ViewportHelper.getLocalizedText(rows[id][11]);
    					}
    					
						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
    				}
					
					// This can draw a second label for the same row, on top of the first.
					if (SpriteManager.detailOpen
							&& rows[id][14] == 50
							&& SpriteManager.listCategory == 0) {
						String text = ViewportHelper.getLocalizedText(rows[id][11]);
						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
					}
					
					
					// Row 51 in the category 1 detail view reads 11369 plus the entry's type.
					if (id == 51 && SpriteManager.detailOpen && SpriteManager.listCategory == 1) {
						int index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
						int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
						String text = ViewportHelper.getLocalizedText(11369 + GameState.inventory[levelIndex][0]);
						SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
					}
					
					// Row 2 shows only while a row is shown and no dialog is open. In the detail
					// view it switches to text 11377.
					if (id == 2) {
						if (GameState.inventoryRowShown != 0
								&& !SessionState.dialogOpen)
						{
							String text = ViewportHelper.getLocalizedText(rows[id][11]);
							if (SpriteManager.detailOpen)
							{
								text = ViewportHelper.getLocalizedText(11377);
							}
							SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
						}
					}						
    				break;
    				
    			case 23: // check box    				
    				PageRenderer.drawFilledRect(g, 0, offsetY, rows[id]);
    				break;    		
    				

				case 25:
					short[] numberRow = rows[id];
					
					// Column 11 picks the value to draw.
					switch (numberRow[11]) {
						case 51:
							// Entries 51 to 54 show values 6 to 9 of the selected entry's type,
							// and only in the category 0 detail view.
							int index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
							if (SpriteManager.detailOpen && SpriteManager.listCategory == 0) // skill
							{
								int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);							
								int needScore = Bits.getSoldierValue(GameState.inventory[levelIndex][0], 6);
								String scoreText = String.valueOf(needScore);
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, scoreText);
							}
							break;
							
						case 52:
							index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
							if (SpriteManager.detailOpen && SpriteManager.listCategory == 0) // skill
							{
								int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
								int needScore = Bits.getSoldierValue(GameState.inventory[levelIndex][0], 7);
								String scoreText = String.valueOf(needScore);
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, scoreText);
							}
							break;
							
						case 53:
							index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
							if (SpriteManager.detailOpen && SpriteManager.listCategory == 0) // skill
							{
								int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
								int needScore = Bits.getSoldierValue(GameState.inventory[levelIndex][0], 8);
								String scoreText = String.valueOf(needScore);
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, scoreText);
							}
							break;
							
						case 54:
							index = SpriteManager.inventoryTop + SpriteManager.pageOffset;
							if (SpriteManager.detailOpen && SpriteManager.listCategory == 0) // skill
							{
								int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
								int needScore = Bits.getSoldierValue(GameState.inventory[levelIndex][0], 9);
								String scoreText = String.valueOf(needScore);
								GameUtil.drawText(g, SpriteManager.columnOffset, offsetY, numberRow, scoreText);
							}
							break;
							
    					case 1:
    						// Energy shows only while flagS is set.
    						if (!GameState.flagS)
    							break;
    						
    						String energy = String.valueOf(GameState.energy);
    						GameUtil.drawText(g, 0, offsetY, numberRow, energy);
    						break;						
    						
						case 0:
							String ammo = String.valueOf(GameState.ammo);
							GameUtil.drawText(g, 0, offsetY, numberRow, ammo);
							
    						break;						
							
						case 5:
							index = SpriteManager.inventoryTop + numberRow[13];
							int levelIndex = Bits.globalIndex(SpriteManager.listCategory, index);
							int entryCount = Bits.countFilled(SpriteManager.listCategory);
							// A position past the entries, as on a short last page, reads no slot.
							int level = index < entryCount ? GameState.inventory[levelIndex][1] : 0;
							String text = "X" + String.valueOf(level);
							
							// A count of 0 draws nothing, and a count of 3 shows "X3".
							if (level != 0
									&& index < entryCount)
								GameUtil.drawText(g, 0, offsetY, numberRow, text);
							break;
	    						    						
    						
    					case 2: // Score
    						int score = GameState.score;
    						int total = GameState.total;
    						// A score of 7 with a total of 10 shows "7 / 10".
    						String scoreText = "" + score + " / " + total;
   							GameUtil.drawText(g, 0, offsetY, numberRow, scoreText);
    						break;
    				}

    				
    				break;					
    				    				    				    				
    		}
		}
		
	}
	
	/**
	 * Adds helpPage to the first text id of the current help topic, giving the id of the page's
	 * text.
	 */
	private static int currentTextId() {
		return SpriteManager.helpTopicStarts[SpriteManager.helpTopic] + SpriteManager.helpPage;
	}
	

	/**
	 * Paints the energy shop: boxes and plain text rows always, number rows from fixed tables, and
	 * icons that highlight the option under SpriteManager.currentSlot.
	 */
	static void paintEnergyShop(Graphics g, int page, int offsetX, int offsetY,
			short[][] rows) {
		if (rows == null)
			return;
		
		for (int id = 0; id < rows.length; id++)
		{
        	switch(rows[id][0])
    		{
    			case 23: // check box
    				PageRenderer.drawFilledRect(g, 0, offsetY, rows[id]);
    				break;
    				
    			case 24: // Text
    				String text = ViewportHelper.getLocalizedText(rows[id][11]);
    				SpriteManager.drawLabel(g, page, 0, offsetY, rows[id], text);
    				break;
    				
    			case 25:
    				short[] numberRow = rows[id];
    				// The four labels and values are rebuilt for every number row. Column 14
    				// indexes them and must lie between 0 and 3.
    				String[] labels = {
    						new StringBuffer().append("5 ").append(ViewportHelper.getLocalizedText(12415)).toString(),
    						new StringBuffer().append("10 ").append(ViewportHelper.getLocalizedText(12415)).toString(),
    						new StringBuffer().append("15 ").append(ViewportHelper.getLocalizedText(12415)).toString(),
    						new StringBuffer().append("25 ").append(ViewportHelper.getLocalizedText(12415)).toString()};
    				String[] values = {"5", "8", "10", "14"};
    				
    				if (numberRow == null)
    					break;
    				
    				// Column 13 at 1 shows the energy, at 2 a label and at 3 a value. Column 14 at
    				// 2 gives "15 " plus text 12415, and "10".
    				switch (numberRow[13])
    				{
    					case 1:
    						GameUtil.drawText(g, 0, offsetY, numberRow, String.valueOf(GameState.energy));
    						break;
    					case 2:
    						GameUtil.drawText(g, 0, offsetY, numberRow, labels[numberRow[14]]);
    						break;
    					case 3:
    						GameUtil.drawText(g, 0, offsetY, numberRow, values[numberRow[14]]);
    						break;
    				}
    				break;
    				
    			case 27: // icon
    				// Icon rows 24 and 25 show only on screen 38.
    				if (id == 25 || id == 24){
						if (GameState.screenId != 38){
							continue;
						}	
					}
    				
    				short[] iconRow = rows[id];
    				
    				if (iconRow == null)
    					break;
    				
    				switch(iconRow[5])
    				{    					    			        					
	    				case 16:
	    					switch(iconRow[7])
				    			{
				    				case 17:
				    					int slot = -1;
				    					
				    					// Slots 16, 26, 21 and 31 map to options 0 to 3. Any other
				    					// slot leaves -1, which matches only a row whose column 16
				    					// is -1.
				    					switch(SpriteManager.currentSlot)
				    					{
					    				case 16:
					    					slot = 0;
					    					break;

					    				case 26:
					    					slot = 1;
					    					break;

					    				case 21:
					    					slot = 2;
					    					break;

					    				case 31:
					    					slot = 3;
					    					break;
				    					}
				    					
				    					if (slot == iconRow[16])
				    					{
											// The option under the current slot is drawn with 18.
											SpriteManager.drawSpriteFrame(g, page, 0, offsetY, iconRow,
				    						18);
				    					}
				    					else
				    					{
				    						ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
				    					}
				    					
				    					break;
				    					
				    				default:
				    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
				    					break;
				    			}

	    					break;
	    					
	    					
	    				case 3:
	    					// Group 3 icons hide while a dialog is open.
	    					if (SessionState.dialogOpen)
	    						break;
	    					
	    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    					break;
	    					
	    				default:
	    					ScreenRenderer.drawItem(g, page, 0, offsetY, iconRow);
	    					break;
    			    } 
    				break;										    			
    		}
		}
		
	}
	
	
}
