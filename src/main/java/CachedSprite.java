/**
 * Sprite that records its ResourceCache slot so a release can find it.
 */
public final class CachedSprite
extends Sprite
{

    // slot in ResourceCache that holds this sprite
    int slotIndex;
}
