/**
 * Holds one combatant in a battle: its slot, its layout position, stats read from the soldier's
 * table row, and a sprite animated per state. setState drives the rest by picking the animation
 * frame from the state and side and playing the matching sound. startWalk, startAttack, idle and
 * die set up the path fields or the turn queue and then call it. Slots below UiLayout.teamSize
 * form one side, with mirrored movement and frames shifted by 5, and the other slots form the
 * other side.
 */
public final class Fighter implements Settings {
   int slot;
   int soldierId;
   int posX;
   int posY;
   /**
    * Progress along the walk from start to end. startWalk sets it to 0, and startAttack and idle
    * set it and the endpoints to -100 when the previous state was a walk.
    */
   int pathPercent;
   int startX;
   int startY;
   int endX;
   int endY;
   int fireMode;
   int hp;
   int attack;
   int defense;
   int initiative;
   int variant;
   int effectItem;
   /**
    * Approach offset, set to plus or minus attackStandOff with signs chosen by side in the
    * constructor.
    */
   int moveDx;
   int moveDy;
   int state;
   /**
    * The state before the current one. setState uses it to skip the walk sound after an attack,
    * and startAttack and idle use it to detect a walk.
    */
   int prevState;
   int spriteIndex ;
   /**
    * Animation index passed to the sprite: the state itself, or the state plus 5 for slots below
    * teamSize.
    */
   private int frame;
   /**
    * Built from ResourceCache.slots at spriteIndex, which is 22 + variant. setState does nothing
    * while it is null.
    */
   SoundPlayer sprite;

   /**
    * slot must be 0 to 5. Otherwise getLayoutRow returns -1 and the layouts lookup throws.
    */
   public Fighter(final int slot, final int soldierId) {
      this.slot = slot;
      this.soldierId = soldierId;
      // Layout set 22, at row getLayoutRow(), gives the start position in columns 1 and 2.
      this.posX = SpriteManager.layouts[22][this.getLayoutRow()][1];
      this.posY = SpriteManager.layouts[22][this.getLayoutRow()][2];
      // Columns 5 to 10 of the soldier's row hold its stats.
      this.fireMode = Bits.getSoldierValue(this.soldierId, 5);
      this.hp = Bits.getSoldierValue(this.soldierId, 6);
      this.attack = Bits.getSoldierValue(this.soldierId, 7);
      this.defense = Bits.getSoldierValue(this.soldierId, 8);
      this.initiative = Bits.getSoldierValue(this.soldierId, 9);
      this.variant = Bits.getSoldierValue(this.soldierId, 10);
      this.effectItem = -1;
      // Slots below teamSize move in the mirrored direction.
      if (this.slot < UiLayout.teamSize) {
         this.moveDx = -UiLayout.attackStandOff;
         this.moveDy = UiLayout.attackStandOff;
      } else {
         this.moveDx = UiLayout.attackStandOff;
         this.moveDy = -UiLayout.attackStandOff;
      }

      this.spriteIndex = 22 + this.variant;
      this.sprite = new SoundPlayer(ResourceCache.slots[this.spriteIndex]);
      // Called last because setState returns early until sprite is set. Since state is still 0
      // here, prevState also ends up 0.
      this.setState(0);
   }

   /**
    * Slots 0 to 5 map to 2 * slot + 11, which is 11 to 21. Any other slot gives -1.
    */
   public final int getLayoutRow() {
      if (this.slot == 0) {
         return 11;
      } else if (this.slot == 1) {
         return 13;
      } else if (this.slot == 2) {
         return 15;
      } else if (this.slot == 3) {
         return 17;
      } else if (this.slot == 4) {
         return 19;
      } else {
         return this.slot == 5 ? 21 : -1;
      }
   }

   public final void setState(final int state) {
      if (this.sprite == null) {
         return;
      }

      // prevState is saved before state is overwritten, so two calls with the same state leave
      // prevState and state equal.
      this.prevState = this.state;
      this.state = state;
      boolean alert = true;
      this.frame = this.state;
      // Slots below teamSize use frames shifted by 5, so state 2 becomes frame 7.
      if (this.slot < UiLayout.teamSize) {
         this.frame = this.state + 5;
      }

      switch(state) {
      case 0:
         // States 0 and 1 pass -1 to startAnim, while states 2 to 4 pass 1.
         this.sprite.startAnim(this.frame, -1);
         break;
      case 1:
         this.sprite.startAnim(this.frame, -1);
         // Variants 1 and 4 play sound 24 regardless of alertOn, and the other variants play 20
         // only while alertOn is set. A walk entered straight from an attack plays neither sound.
         if (this.variant != 1 && this.variant != 4) {
            if (this.prevState != 2) {
               if (GameState.alertOn) {
                  SoundManager.playSoundOf(20);
               }
            }
         } else if (this.prevState != 2) {
            SoundManager.playSoundOf(24);
         }
         break;
      case 2:
         this.sprite.startAnim(this.frame, 1);
         // Outside sub-screen 37, a hit that would take the defender's hp to zero or
         // below plays sound 31 instead.
         if (GameState.screenId != 37 &&
                 GameState.fighters[GameState.defender].hp - LevelManager.computeDamage() <= 0) {
            alert = false;
         }

         // Otherwise variant 2 plays sound 16 and every other variant plays 25. For example,
         // defender hp 5 and computeDamage 5 leave 0, so sound 31 plays instead.
         if (alert) {
            if (this.variant != 2) {
               SoundManager.playSoundOf(25);
            } else {
               SoundManager.playSoundOf(16);
            }
         } else {
            SoundManager.playSoundOf(31);
         }
         break;
      case 3:
         this.sprite.startAnim(this.frame, 1);
         break;
      case 4:
         this.sprite.startAnim(this.frame, 1);
         SoundManager.playSoundOf(31);
      }

   }

   public final void startWalk(final int startX, final int startY, final int endX, final int endY) {
      this.pathPercent = 0;
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.setState(1);
   }

   public final void startAttack() {
      if (this.prevState == 1) {
         // -100 marks the path as unused. This runs only when the state before the current one was
         // a walk.
         this.startX = this.startY = this.endX = this.endY = this.pathPercent = -100;
      }

      GameState.dirty = true;
      this.setState(2);
   }

   public final void die() {
      this.setState(4);
      // The turn queue is refilled from 0 for GameState.activeMember after the death animation
      // starts.
      LevelManager.fillTurnQueue(0, GameState.activeMember);
   }

   public final void idle() {
      if (this.prevState == 1) {
         this.startX = this.startY = this.endX = this.endY = this.pathPercent = -100;
      }

      this.setState(0);
   }
}
