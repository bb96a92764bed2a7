interface Renderable {
    // sound ids preloaded from "/5" per set (SoundManager.selectSoundSet); no caller picks a set, so one set holds all 32 ids
    int[][] soundSets = {
        { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 }
    };
    // player slot per sound id (SoundManager.playSoundOf); SoundPlayer has one player, slot 0
    int[] eventSounds = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
}
