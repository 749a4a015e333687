import javax.microedition.lcdui.Graphics;

/**
 * Fade state is static, so every instance shares one slide in or out.
 */
public final class  MenuView
{
    private GameState host;                                                     // owning game state
    
    /**
     * Indexed by menuId, so only 0 and 1 are valid; each entry also indexes Config.menuLabels.
     */
    public static final int menuLayout[][] =
    {
        { 0, 1, 2, 3, 5, 6, 7, 4 },                                             // main menu item ids
        { 14, 15, 16, 17, 18, 19, 20, 21, 22 }                                  // custom game menu item ids
    };
        
    private int selectionHeight;                                                // height of selection bar
    private int cellGap;                                                        // gap size between cells
    private int marginX = 15;                                                   // width margin
    private int itemCount;                                                      // number of items in list
    private int selectedIndex;                                                  // index of item currently selected
    private int pendingIndex;                                                   // index of item pending to be activated
    private int menuId;                                                         // layout of menu elements
    private int itemIds[];                                                      // item identifiers
    private String itemLabels[];                                                // labels associated with identifiers
    private int scrollOffset;                                                   // scroll offset
    private int visibleCount;                                                   // number of elements visible at once
    
    /**
     * Ping-pongs the selected icon through sprite sets 0, 1, 2, 1; each value also indexes
     * cellSizes, sheetColumns, sheetRows and image 17 + value.
     */
    private final int animFrames[] = { 0, 1, 2, 1 },
                                                                                // frames of animation to cycle through
                      animRate = 200;                                           // animation framerate
    
    public static int cellSizes[];                                               // size of items in the list
    private int animValue, animIndex,                                           // current animation values
                sheetColumns[], sheetRows[];                                    // columns and rows of the icon sheets
    
    public static int cellSize;                                                  // size of icon in menu
    
    private int frameTimer;                                                     // animation frame timer
    
    private static boolean drawEnabled;                 // should we draw the menu?
    private static int fadeTimer;                       // time to fade menu in/out of screen (direction determined by fadeDirection)
    private static int fadeDirection;                   // direction of menu fade; 0 = fading out, 1 = fading in
    private static final int menuFadeRate = 2;          // rate at which menu fades
    private static final int menuFadeStart = 10;        // starting value of the fade timer
    
    public MenuView(GameState gc)
    {
        host = gc;
        clearItems();
        initLayout();
        buildMenu();
        startFadeIn();
    }
    
    // compute icon sizes and spacing of the menu cells
    private void initLayout()
    {
        int w = Screen.clipWidth;
        
        frameTimer = 0;
        animValue = 0;
        
        // initialise the sizes of menu icons
        sheetColumns = new int[ 3 ];
        sheetRows = new int[ 3 ];
        cellSizes = new int[ 3 ];
        
        for (int i = 0; i < 3; i++)
        {
            // Each sheet is six frames wide, so a 144-pixel-wide sheet gives 24-pixel cells.
            cellSizes[ i ] = GMIDlet.imageWidth(17 + i) / 6;
            sheetColumns[ i ] = 6;
            // Row count of the sheet, e.g. a 96-pixel height with 24-pixel cells gives 4 rows.
            sheetRows[ i ] = GMIDlet.imageHeight(17 + i) / cellSizes[ i ];
        }
        
        cellSize = cellSizes[ 1 ];
        
        // One cell fewer than fits leaves room for gaps: a 176-pixel screen with 24-pixel cells
        // gives 6 visible cells.
        visibleCount = ( w / cellSize ) - 1;
        // Spreads the leftover width over the gaps between visible cells: (176 - 144) / 5 = 6
        // pixels. The screen must fit at least three cells, or visibleCount - 1 is zero.
        cellGap = ( w - ( cellSize * visibleCount ) ) / ( visibleCount - 1 );
        
        selectionHeight = cellSize;
    }
    
    public final boolean isActive()
    {
        // Reports false as soon as a fade-out starts, though the menu keeps drawing until the
        // slide ends.
        if( !drawEnabled || fadeDirection == 0 )
            return false;
        
        return true;
    }
        
    /**
     * Activates immediately, so i must be a valid position in the current list.
     */
    public final void selectIndex( int i )
    {
        selectedIndex = i;
        activateSelected();
    }
    
    // wrap index relative to list size
    public final int wrapIndex( int idx )
    {
        // make sure item index is valid
        int fixedIndex = idx;
        
        // Wraps by one list length only: with 9 items, -1 becomes 8 and 9 becomes 0, but 20
        // becomes -1, which paint treats as an empty slot.
        if ( idx >= itemCount )
            fixedIndex = idx - itemCount;
        
        if ( idx < 0 )
            fixedIndex = idx + itemCount;
        
        if ( fixedIndex >= itemCount || fixedIndex < 0 )
            fixedIndex = -1;
        
        return fixedIndex;
    }
    
    // clear all items
    private void clearItems()
    {
        itemIds = null;
        itemLabels = null;
        itemCount = 0;
        
        scrollOffset = 0;
        selectedIndex = 0;
        pendingIndex = -1;
    }
    
    // fade the menu in
    public static final void startFadeIn()
    {
        // A repeated call must not restart the slide from the bottom.
        if ( fadeDirection == 1 )                 // already fading in
            return;
        
        fadeDirection = 1;
        fadeTimer = menuFadeStart;
        drawEnabled = true;
    }
    
    // fade the menu out
    public static final void startFadeOut()
    {
        if ( fadeDirection == 0 )                // already fading out
            return;
        
        fadeDirection = 0;
        fadeTimer = menuFadeStart;
    }
    
    // set id of menu to build
    public final void setMenuId( int menuId )
    {
        // Switching to another menu resets the selection to the first item; rebuilding the same
        // menu keeps the current position.
        if( menuId != this.menuId )
        {
            // wipe all existing elements
            clearItems();
        }
        
        this.menuId = menuId;
        
        // recreate menu
        buildMenu( );
    }
    
    // structure menu by adding elements in a specific order
    public final void buildMenu()
    {
        // remember previous selection
        int previousIdx = selectedIndex;
        
        // remove all menu items...
        clearItems();
        
        // add items based on menu to be built
        for ( int i = 0; i < menuLayout[ menuId ].length; i++ )
        {
            addItem( menuLayout[ menuId ][ i ],
                    Config.menuLabels[ menuLayout[ menuId ][ i ] ] );
        }
        
        // main menu? based on state of the game, add appropriate items to the list...
        if( menuId == 0 )
        {
            // Appends one extra entry at the end of the main menu, at index 8, chosen by the
            // custom game type; type 1 adds nothing unless the extra option is enabled.
            switch( GameState.customGameType )
            {
                case 0:
                {
                    addItem( 9, Config.menuLabels[9] );
                }
                break;
                case 1:
                {
                    if( GameState.extraOptionEnabled )
                        addItem( 10, Config.menuLabels[10] );
                }
                break;
                case 2:
                case 3:
                case 6:
                {
                    addItem( 13, Config.menuLabels[13] );
                }
                break;
                case 4:
                case 7:
                {                        
                    addItem( 12, Config.menuLabels[12] );
                }
                break;
                case 5:
                {
                    addItem( 11, Config.menuLabels[11] );
                }
                break;

            }
        }
        
        // choose menu fading in by default
        drawEnabled = true;
        
        // Shows the menu at once, with no slide, overriding any fade in progress.
        fadeTimer = 0;
        fadeDirection = 1;
        
        // use the selection we last remembered if that index can be selected in the new menu...
        if( previousIdx >= itemIds.length )
        {
            selectedIndex = 0;
        }
        else
        {
            selectedIndex = previousIdx;
        }
        
        if( menuId == 1 )
        {
            // Custom menu items are ids 14 upward in order, so the list position equals the game
            // type chosen there.
            selectedIndex = GameState.customGameType;
        }
    }
    
    // add new menu item with specified id and label
    public final void addItem( int id, String label )
    {
        if ( itemIds == null )
            itemIds = new int[0];
        
        if ( itemLabels == null )
            itemLabels = new String[0];
        
        if ( itemCount == 0 )                           // first item added..?
            selectedIndex = 0;                          
        
        int tempIds[] = new int[itemCount + 1];
        String tempLabels[] = new String[itemCount + 1];
        
        // copy old item ids to temp item ids array
        System.arraycopy( itemIds, 0, tempIds, 0, itemCount );
        
        // copy old item labels to temp item labels array
        System.arraycopy( itemLabels, 0, tempLabels, 0, itemCount );
        
        // remove old item ids array
        itemIds = null;
        
        // remove old item label array
        itemLabels = null;
        
        // update item ids list
        itemIds = tempIds;
        
        // update item labels list
        itemLabels = tempLabels;
        
        // set new element's id and label in newly allocated slot
        itemIds[ itemCount ] = id;
        itemLabels[ itemCount ] = label;
        
        itemCount++;
    }
    
    // handle key events for menu
    public final void handleKey( int keyCode )
    {
        // ignore input while the menu is hidden and not scrolling
        if( !drawEnabled && scrollOffset == 0 )
            return;
        
        switch ( keyCode )
        {
            case 1:
                // Activation is ignored while a scroll is in progress.
                if( scrollOffset == 0 )
                    activateSelected();
            break;
            case 2:
                scrollToPrevious();
            return;
            case 3:
                scrollToNext();
            return;
            default:
            break;
        }
    }
    
    // start scrolling towards the next item in the list
    private void scrollToNext()
    {
        if( scrollOffset != 0 )                     // already scrolling
            return;
        
        // A nonzero offset marks a scroll in progress; update keeps stepping it by 8 until a full
        // cell pitch is covered.
        scrollOffset -= 8;
    }
    
    // start scrolling towards the previous item in the list
    private void scrollToPrevious()
    {
        if( scrollOffset != 0 )                     // already scrolling
            return;
        
        scrollOffset += 8;
    }
    
    // activate the selected item
    private void activateSelected()
    {
        // activate selected item
        pendingIndex = selectedIndex;
        
        // The list position, not the item id, is what is stored as the return index below.
        int elementId = itemIds[ pendingIndex ];
        
        switch( menuId )
        {
            case 0:
            {
                 int index = -1;
                 // Cleared first, so only actions that open a page or launch modes 0, 3 or 4 leave
                 // a return position behind.
                 GameState.menuReturnIndex = -1;
                 
                 switch( elementId )
                 {
                     case 0:
                     {
                         setMenuId( 1 );
                     }
                     break;
                     case 1:
                     {
                         host.startGame();
                     }
                     break;
                     case 2:
                     {
                         index = 0;
                     }
                     break;
                     case 3:
                     {
                         index = 1;
                     }
                     break;
                     case 4:
                     {
                         index = 2;
                     }
                     break;
                     case 5:
                     {
                         index = 3;
                     }
                     break;
                     case 6:
                     {
                         index = 4;
                     }
                     break;
                     case 7:
                     {
                         index = 5;
                     }
                     break;
                     case 8:
                     {
                         index = 6;
                     }
                     break;
                     case 9:
                     {
                         host.launchMode( 2 );
                     }
                     break;
                     case 10:
                     {
                         host.launchMode( 1 );
                     }
                     break;
                     case 11:
                     {
                         GameState.menuReturnIndex = pendingIndex;
                         host.launchMode( 0 );
                     }
                     break;
                     case 12:
                     {
                         GameState.menuReturnIndex = pendingIndex;
                         host.launchMode( 3 );
                     }
                     break;
                     case 13:
                     {
                         GameState.menuReturnIndex = pendingIndex;
                         host.launchMode( 4 );
                     }
                     break;
                     
                 }
                 
                 if( index != -1 )
                 {
                     GameState.menuReturnIndex = pendingIndex;
                     host.openPage( 0, index );
                 }
            }
            break;
            case 1:
            {
                // return button?
                if( elementId == 22 )
                {
                    setMenuId( 0 );
                }
                else
                {
                    host.setState( 0, 3 );
                    
                    // Items 14 through 21 map to types 0 through 7; this must be set before
                    // setMenuId so the rebuilt main menu gets the matching extra entry.
                    GameState.customGameType = ( elementId - 14 );
                    
                    setMenuId( 0 );
                }
            }
            break;
            
        }
        
        pendingIndex = -1;
    }
    
    // update the menu
    public final void update( int time )
    {
        // scrolling towards previous item?
        if( scrollOffset > 0 )
        {
            scrollOffset += 8;
        }
        
        // scrolling towards next item?
        if( scrollOffset < 0 )
        {
            scrollOffset -= 8;
        }
        
        // One cell pitch per selection step: with 24-pixel cells and 6-pixel gaps, the key press
        // sets 8 and three updates reach 32, past 30, before the selection moves.
        if ( scrollOffset >= cellSize + cellGap )
        {
            scrollOffset = 0;
            if ( --selectedIndex < 0 )
                selectedIndex = itemCount - 1;
        }
        
        if ( scrollOffset <= -( cellSize + cellGap ) )
        {
            scrollOffset = 0;
            if ( ++selectedIndex >= itemCount )
                selectedIndex = 0;
        }
        
        if ( fadeTimer != 0 )                       // still animating menu
        {
            // A fade runs menuFadeStart / menuFadeRate = 5 updates.
            fadeTimer -= menuFadeRate;
            if ( fadeTimer <= 0 )
            {
                fadeTimer = 0;
                // Only the end of a fade-out hides the menu; a fade-in leaves it drawn.
                drawEnabled = ( fadeDirection == 1 );
            }
        }
            
        // update selection animation
        frameTimer += time;
        if( frameTimer >= animRate )
        {
            // Subtracting keeps leftover time, but at most one frame advances per update even
            // after a long delay.
            frameTimer -= animRate;
            
            if( ++animIndex >= animFrames.length )
                animIndex = 0;
            
            animValue = animFrames[animIndex];
        }
    }
    
    // render the menu
    public final void paint( Graphics g )
    {
        if( !drawEnabled )
            return;
        
        int x, y, i, index, xOffset, yOffset;
        
        // position vertically before drawing elements
        y = Screen.clipHeight - selectionHeight;
        
        // slide menu into screen
        if( fadeTimer != -1 )
            y += fadeDirection == 1 ? ( fadeTimer * menuFadeRate ) : ( ( menuFadeStart - fadeTimer ) * menuFadeRate );
        
        // position horizontally before drawing elements
        int half = ( visibleCount / 2 ) == 0 ? visibleCount / 2 : ( ( visibleCount / 2 ) + 1 );
        // Left edge of the leftmost cell, which sits off-screen; with visibleCount 6, half is 4,
        // so the fifth cell drawn, the selected one, lands in the middle of the screen.
        x = ( Screen.clipWidth >> 1 ) + scrollOffset - ( ( cellSize + cellGap ) * ( half ) ) - ( cellSize >> 1 );
        
        // set clipping area
        g.setClip( marginX, y, Screen.clipWidth - ( marginX << 1 ), selectionHeight );
        
        // draw visible menu elements
        for ( i = 0; i < ( visibleCount + 2 ); i++ )
        {
            // Draws one extra cell on each side, so cells entering during a scroll are already
            // drawn; the slot at i = (visibleCount + 2) / 2 always maps to selectedIndex.
            if( ( index = wrapIndex( selectedIndex - ( visibleCount / 2 ) - 1 + i ) ) != - 1 )
            {
                // middle element? then draw the selected animation
                if( i == ( visibleCount + 2 ) / 2 )
                {
                    if( animValue != -1 )
                    {
                        // With a 30-pixel animated cell and 24-pixel cells this gives 15 - 3 = 12,
                        // the same offset as an unselected cell.
                        xOffset = yOffset = ( cellSizes[ animValue ] >> 1 ) - ( ( cellSizes[ animValue ] - cellSize ) >> 1 );
                        GMIDlet.drawFrame( GMIDlet.images[17 + animValue], x + xOffset, y + yOffset, sheetColumns[ animValue ], sheetRows[ animValue ], itemIds[ index ] );
                    }
                }
                // not middle element? then draw normal animation
                else
                {
                    xOffset = yOffset = cellSizes[ 1 ] >> 1;
                    // The frame number is the item id.
                    GMIDlet.drawFrame( GMIDlet.images[18], x + xOffset, y + yOffset, sheetColumns[ 1 ], sheetRows[ 1 ], itemIds[ index ] );
                }
            }
            
            x += cellSize + cellGap;
        }
        
        int ax, ay;

        // set absolute position of selection label + bar + arrows
        ax = Screen.clipWidth >> 1;
        ay = y - GMIDlet.imageHeight(7) - 2;
        
        g.setClip( 0, 0, Screen.clipWidth, Screen.clipHeight );

        // label
        
        GMIDlet.drawString( 3, itemLabels[ selectedIndex ], ax, ay + 1, Graphics.TOP | Graphics.HCENTER );
        
        // Half the label width, so the arrows sit 10 pixels beyond each end of the text.
        int tw = GMIDlet.stringWidth( 3, itemLabels[ selectedIndex ] ) >> 1;
        
        
        // left arrow + right arrow
        GMIDlet.drawTile( 7, ax - tw - 10 - ( GMIDlet.imageWidth( 7 ) >> 1 ), ay, 2, 1, 0, 0 );
        GMIDlet.drawTile( 7, ax + tw + 10, ay, 2, 1, 1, 0 );
    }
    
}
