/*
 * Runs the behaviour of many kinds of actor in one class, picking each kind's code by the numeric
 * type field. spawn builds an actor and links it into list 1. onMessage with message 3 loads the
 * actor's countdown, searchRadius and rewardBonus from the difficulty table, picks its animation
 * set and resets its state to 0; messages 18 and 10 run one-off actions keyed by a state number.
 * runBehavior advances each type's state machine once per tick, then lowers cooldown. handleEvent
 * takes attackType 0 hits off countdown and chooses a defeat state or a hit reaction; the reaction
 * sets cooldown, and further hits are ignored until cooldown drops below 0. The static
 * spawnEnabled and inCharge are shared by every instance.
 */
package unnamed;

public final class StateActor extends Actor {
    /**
     * Shared by all instances. onMessage value 163 spawns nothing while this is false. Type 51
     * sets it true in state 162 and false each time its countdown crosses a phase threshold.
     */
    private static boolean spawnEnabled = false;
    /**
     * Set true while a type 32 actor is in state 5, and cleared once that actor's bottom edge
     * rises to or above the top of the view.
     */
    public static boolean inCharge = false;
    /**
     * Type 51 stores one of these two in vars[2] at each phase threshold: SHORT_TIMER when the
     * phase count vars[1] is odd, LONG_TIMER when it is even. It then turns left exactly when
     * SHORT_TIMER was chosen.
     */
    public static final int LONG_TIMER = 113;
    public static final int SHORT_TIMER = 14;

    /**
     * Acts as the actor's health: handleEvent subtracts damage from it, and reaching 0 selects the
     * defeat state. Message 3 loads it; type 14 instead takes it from PlayerActor.previousEnergy,
     * which its runBehavior rewrites each tick.
     */
    int countdown;
    /**
     * The value countdown is refilled to. Types 47 and 38 refill after each hit, type 41 in state
     * 5 and type 23 when its target returns to state 0. Type 51 derives its first phase threshold
     * from it.
     */
    private int countdownStart;
    /**
     * Passed to findTargetFor by most types. Type 48 also hands it to the player's handleEvent as
     * the damage argument.
     */
    private int searchRadius;
    /**
     * Added to GameCanvas.scores[2] when handleEvent drives countdown to 0, and by type 32 when it
     * leaves the top of the view with countdown 0.
     */
    private int rewardBonus;
    /**
     * Hits are ignored while this is 0 or more, and the initial -1 lets the first hit through.
     * runBehavior subtracts frameTime each tick: with a frameTime of 50, a cooldown of 500 is 0
     * after 10 ticks, still blocking, and -50 after 11.
     */
    private int cooldown = -1;

    /**
     * Builds the actor, runs init with the type and definition data, and links it into list 1
     * before handing it back.
     */
    public static Actor spawn(int type, short[] definitions)
    {
        Actor actor = new StateActor();
        actor.init(type,definitions);
        linkIntoList(actor,1);
        return actor;
    }

    /**
     * Attack types 4 and 7 return at once, and every other non-zero type returns at the next
     * check, so only attackType 0 deals damage. States 20 to 22 and a cooldown of 0 or more also
     * turn the hit away.
     */
    @Override
    public final void handleEvent(Actor other, int attackType, int x, int y, int damage)  {
        if(attackType==4||attackType==7) return;
        if(attackType!=0) return;
        if((state>=20&&state<=22)||cooldown>=0) return;

        if(other!=null){
            if(other==PlayerActor.projectile)
            {
                if(this.type!=25){
                    // The effect is spawned before the type checks below, so a projectile hit
                    // shows it even when no damage is applied. Its position is the centre of
                    // sweptBounds, for example (100+300)>>1 = 200.
                    tempActor =GameCanvas.createSpriteFromType(61,13,(sweptBounds[0] + sweptBounds[2]) >> 1 ,(sweptBounds[1] + sweptBounds[3]) >> 1);
                    tempActor.anim.select(5,1);
                }
            }
        }

        // Type 14 is immune while vars[3] is above 0. This is the 5000 timer that its state 1
        // starts when key 5 is pressed.
        if((this.type==14)&&(vars[3]>0))return;
        // Type 41 struck by a type 42 goes straight to state 20. Countdown is left as it is and no
        // reward is added.
        if(this.type==41&&(other!=null&&other.type==42))
        {
            setNextState(20);
            return;
        }
        // Type 51 ignores damage in states 165 to 167, and while its linked target is in state
        // 284, which type 51 puts it into at each phase threshold.
        if(this.type==51&&(this.state==165 || this.state==166 || this.state==167|| target.state==284))return;

        // Damage below countdown leads to the per-type hit reactions further down. Damage that
        // reaches it, for example 100 against 80, clamps countdown to 0 and picks the defeat
        // state.
        countdown-=damage;
        if(countdown<=0){
            countdown=0;
            // Type 14 goes to state 5, and its runBehavior then moves it to 20. Type 65 goes to
            // -2, and every other type to 20. The reward is added in all three cases.
            if(this.type==14) {
                setNextState(5);
            }else if (this.type ==65)
            {
                setNextState(-2);
            }
            else {setNextState(20);}
            GameCanvas.scores[2]+=this.rewardBonus;
        }
        else
        {
            // Type 47 refills countdown after each hit that does not defeat it, so damage never
            // adds up. With countdownStart 300, hits of 100 each leave it at 300, and only a
            // single hit of 300 or more ends it. When params[11] is 1, the hit also sends it to
            // state 177.
            if(this.type==47 ){
                countdown=countdownStart;
                if(params[11] == 1) {
                    setNextState(177);
                }
            }else
            if(this.type==9){
                // Type 9 totals the damage in vars[0], which its states 185 and 187 compare with
                // 250. vy is given a lift only when the actor has no vertical speed. A hit in
                // state 12 starts state 187.
                vars[0]+=damage;
                if(vy==0)
                {
                    vy= ClockConstants.HIT_LIFT_SPEED;
                }
                if(state==12){setNextState(187);}
                cooldown=500;//hit cooldown
            }
            else
            if(this.type==38){
                // Type 38 refills countdown and turns toward the attacker: an attacker left of it
                // gives setFacing(true), which is the leftward facing in its patrol code. This
                // path reads other.x, so it relies on other being non-null.
                countdown=countdownStart;
                if(other.x<this.x){
                    setFacing(true);
                }else{setFacing(false);}
                vx=0;
                // Both branches enter state 18. The cooldown is set only when the player is not
                // aiming.
                if(GameCanvas.player.isAiming()){
                    setNextState(18);
                }else{
                    setNextState(18);
                    cooldown=500;
                }
            }
            else
            if(this.type==21){
                // Type 21 reacts only in state 2, and only when y lies strictly between the view's
                // top and bottom bounds. Otherwise the damage is taken with no reaction and no
                // cooldown.
                if(state==2 && (this.y> GameCanvas.bounds[1]&&this.y< GameCanvas.bounds[3])) {
                    setNextState(5);
                    cooldown = 500;
                }
            }else
            if(this.type==32){
                // The frame index counts down with the remaining hundreds of countdown. With
                // countdown 400 it is 11-4=7 when hoverIndex is 1, 2, 4 or 5, and 13-4=9
                // otherwise. The long cooldown covers the rise in state 5, which sets cooldown
                // back to -1 once the actor is above the view.
                setNextState(5);
                if(GameCanvas.hoverIndex==4||GameCanvas.hoverIndex==1||GameCanvas.hoverIndex==5||GameCanvas.hoverIndex==2) {
                    anim.select(11 -(countdown/100), -1);
                }else{
                    anim.select(13 -(countdown/100), -1);
                }

                cooldown=10000;//hit cooldown
            }
            else {
                // Types with no reaction of their own, including 41, enter state 5 and block hits
                // for 500.
                setNextState(5);

                cooldown=500;//hit cooldown
            }
        }
    }

    //State handler
    @Override
    public final void onMessage(int message ,int value){
        // Message 18 and message 10 run one-off actions chosen by value. The values match state
        // numbers this class passes to setNextState, such as 187, 163 and 250. Message 3 loads
        // per-type data. Any other message does nothing.
        if(message==18){
            switch (value){
                case 20:
                    if(this.type == 9){
                        // At value 20, type 9 spawns a type 5 sprite at the centre of
                        // GameCanvas.bounds, for example (0+480)>>1 = 240 across.
                        tempActor =GameCanvas.createSpriteFromType(5,-1,(GameCanvas.bounds[0] + GameCanvas.bounds[2]) >> 1 ,(GameCanvas.bounds[1] + GameCanvas.bounds[3]) >> 1);
                    }else
                    if(this.type==37){
                        tempActor =GameCanvas.createSpriteFromType(61,13,(sweptBounds[0] + sweptBounds[2]) >> 1 ,(sweptBounds[1] + sweptBounds[3]) >> 1);
                        tempActor.anim.select(5,1);
                    }
                    break;
                case 2:
                    if(this.type==21 ){
                        // Value 2 stops a type 21 actor's sideways drift. It enters state 2 when
                        // the glider touches it.
                        this.vx=0;
                    }
                    break;
                case 239:
                case 177:
                    // Both values set flag 8. Type 47 reaches 177 from a hit when params[11] is 1,
                    // or from its state 2.
                    setFlag(8);
                    break;
                case 152:
                    // Unary minus binds before >>, so the angle moves half the way to quarterTurn.
                    // For example, angle 100 with quarterTurn 64 gives -(36)>>1 = -18, so the
                    // angle becomes 82.
                    this.angle+= -(this.angle-GameCanvas.quarterTurn)>>1;
                    break ;
                case 187:
                    // The drop waits for the animation to finish. It lands within DROP_SPREAD of
                    // the player's x, and cameraY<<8 puts it in the same shifted units as x and y,
                    // offset by DROP_OFFSET_Y from the camera top.
                    if(this.anim.isFinished()){
                        tempActor =GameCanvas.createSpriteFromType(58,8,0,0);
                        tempActor.x=GameCanvas.player.x+GameCanvas.randomBetween(-ClockConstants.DROP_SPREAD,ClockConstants.DROP_SPREAD);
                        tempActor.y=(GameCanvas.cameraY<<8)+ClockConstants.DROP_OFFSET_Y;
                        tempActor.anim.select(6,-1);
                        tempActor.vy= ClockConstants.DROP_FALL_SPEED;
                        tempActor.computeFrameBounds();
                    }
                    break ;
                case 163: {
                    // Returning here skips all five spawns while spawnEnabled is false.
                    if(!spawnEnabled) return;
                    int i=0;
                    // Five type 65 seekers start at this actor's position. Each gets a random
                    // heading stored both as angle and in vars[0], and type 65's runBehavior
                    // steers toward vars[0]. The timer reset applies to this actor, not the
                    // seekers.
                    while (i<5){
                        tempActor=GameCanvas.createSpriteFromType(65,35,this.x,this.y);
                        tempActor.anim.select(2,-1);
                        tempActor.computeFrameBounds();
                        timer=0;
                        tempActor.angle= tempActor.vars[0] = GameCanvas.randomBetween(0,GameCanvas.fullTurn);
                        i++;
                    }
                }
                break ;
                case 250:
                    // Type 38 enters 250 on contact with its target, and this plays effect 8.
                    GameCanvas.playEffect(8);
                    break;
                default: break;
            }
        }else if(message==10){
            switch (value){
                case 12:
                    // Value 12 sets type 4's angle to threeQuarterTurn and sets flag 8 on type 32.
                    if(this.type==4){
                        this.angle=GameCanvas.threeQuarterTurn;
                    }
                    else if(this.type==32)
                    {
                        this.setFlag(8);
                    }
                    break;
                case 0:
                    if(this.type==47)
                    {
                        // Value 0 turns a type 47 actor around.
                        setFacing(!this.isFacingLeft());
                    }
                    break ;
                case 1:
                    if(this.type==9){
                        // Value 1 starts type 9 walking at WALK_SPEED, with faceLeftSign choosing
                        // the sign from its facing.
                        vx=faceLeftSign(ClockConstants.WALK_SPEED);
                    }
                    break;
                case 186:
                    // Type 9 enters 186 from state 187 once 250 damage has built up, and turns to
                    // the player.
                    this.facePlayer();
                    break;
                case 185:
                    // Clears the guard that limits type 9's state 185 to one throw, so each entry
                    // to 185 allows another throw.
                    vars[1]=0;
                    break;
                case 20:
                    // Type 8 bursts into six debris sprites, three with animation 5 and three with
                    // animation 4. Each gets a random vx within DEBRIS_SPEED_X either way and a vy
                    // between DEBRIS_SPEED_Y and 0.
                    if(this.type==8) {
                        for (int i=0;i<3;i++){
                            tempActor =GameCanvas.createSpriteFromType(61,5,this.x,this.y);
                            tempActor.anim.select(5,-1);
                            tempActor.computeFrameBounds();
                            tempActor.vx=GameCanvas.randomBetween(-ClockConstants.DEBRIS_SPEED_X,ClockConstants.DEBRIS_SPEED_X);
                            tempActor.vy=GameCanvas.randomBetween(ClockConstants.DEBRIS_SPEED_Y,0);
                            tempActor.setFlag(4096);
                        }
                        for (int i=0;i<3;i++){
                            tempActor =GameCanvas.createSpriteFromType(61,5,this.x,this.y);
                            tempActor.anim.select(4,-1);
                            tempActor.computeFrameBounds();
                            tempActor.vx=GameCanvas.randomBetween(-ClockConstants.DEBRIS_SPEED_X,ClockConstants.DEBRIS_SPEED_X);
                            tempActor.vy=GameCanvas.randomBetween(ClockConstants.DEBRIS_SPEED_Y,0);
                            tempActor.setFlag(4096);
                        }
                    }else if(this.type==48){
                        // Type 48 keeps its centred effect in focus, then throws five debris
                        // pieces with a random animation from 0 to 2 and vars[0] set to 1.
                        focus =GameCanvas.createSpriteFromType(61,13,(sweptBounds[0] + sweptBounds[2]) >> 1 ,(sweptBounds[1] + sweptBounds[3]) >> 1);
                        focus.anim.select(5,1);
                        focus.computeFrameBounds();

                        for (int i=0;i<5;i++){
                            tempActor =GameCanvas.createSpriteFromType(61,39,this.x,this.y);
                            tempActor.anim.select(GameCanvas.randomBetween(0,2),-1);
                            tempActor.setFlag(1024);
                            tempActor.computeFrameBounds();
                            tempActor.vars[0]=1;
                            tempActor.vx=GameCanvas.randomBetween(-ClockConstants.DEBRIS_SPEED_X,ClockConstants.DEBRIS_SPEED_X);
                            tempActor.vy=GameCanvas.randomBetween(ClockConstants.DEBRIS_SPEED_Y,0);
                            tempActor.setFlag(4096);
                        }
                    }
                    else if(this.type==49){
                        // Type 49 takes flags 4096 and 1024, the same two flags given to the
                        // debris pieces above.
                        setFlag(4096);
                        setFlag(1024);
                    }else if(type==51){
                        GameCanvas.playEffect(8);
                    }
                    break ;
                case 4:
                    // Value 4 counts entries in vars[1] for type 16. Type 32 reappears at a random
                    // spot within CHARGE_RANGE_X of the player's x, and between CHARGE_RANGE_Y
                    // above the player's top and that top.
                    if(this.type==16){
                        this.vars[1]++;
                    }
                    else{
                        if(this.type==32){
                            this.clearFlag(8);
                            this.setFlag(1024);
                            this.setFlag(4096);
                            this.setPosition(GameCanvas.randomBetween(GameCanvas.player.x-ClockConstants.CHARGE_RANGE_X, GameCanvas.player.x+ClockConstants.CHARGE_RANGE_X),GameCanvas.randomBetween(GameCanvas.player.sweptBounds[1]-ClockConstants.CHARGE_RANGE_Y, GameCanvas.player.sweptBounds[1]));
                            // vx is set to the whole horizontal gap to the player, and vy is
                            // zeroed.
                            this.vx=(GameCanvas.player.x-this.x)*1000/1000;
                            this.vy= 0;
                        }
                    }
                    break ;
                case 5:
                    if(this.type==8) {
                        // Type 8 releases a type 12 pickup only when the player's energy is below
                        // its maximum. The pickup is thrown in a random direction within
                        // PICKUP_SPREAD.
                        if(GameCanvas.player.energy<GameCanvas.player.maxEnergy) {
                            tempActor=GameCanvas.createSpriteFromType(12,7,this.x,this.y);
                            tempActor.anim.select(1,-1);
                            tempActor.computeFrameBounds();
                            tempActor.vx=GameCanvas.randomBetween(-ClockConstants.PICKUP_SPREAD,ClockConstants.PICKUP_SPREAD);
                            tempActor.vy=GameCanvas.randomBetween(-ClockConstants.PICKUP_SPREAD,ClockConstants.PICKUP_SPREAD);
                        }
                    }else if(this.type==32){
                        // Type 32 clears flags 4096 and 1024 and starts rising. Countdown is
                        // rounded down to a whole hundred, so 650 becomes 600 and 50 becomes 0,
                        // and a 0 makes state 5 remove it with the reward once it is above the
                        // view.
                        this.clearFlag(4096);
                        this.clearFlag(1024);
                        this.vx=0;
                        this.vy= ClockConstants.CHARGE_RISE_SPEED;
                        countdown=countdown/100*100;
                    }
                    break ;
                case 204:
                    // The minus applies before the shift, so a JUMP_SPEED of 5 gives (-5)>>1 = -3,
                    // rounding toward negative infinity.
                    this.vy=-ClockConstants.JUMP_SPEED>>1;
                    break ;
                case 250:
                    this.vx =0;
                    break;
                case 188:
                    this.vx = 0;
                    break;
                case 211: {//Move horizontally back and forth
                    // The patrol turns right at or inside PATROL_EDGE_MARGIN of the left edge, and
                    // left within the same margin of mapWidth<<8. It then moves at PATROL_SPEED in
                    // the facing direction.
                    if(x<=ClockConstants.PATROL_EDGE_MARGIN) this.setFacing(false);//if on extreme left
                    else if(x>=(GameCanvas.mapWidth<<8)-ClockConstants.PATROL_EDGE_MARGIN)this.setFacing(true);//if on extreme right
                    vx=faceLeftSign(ClockConstants.PATROL_SPEED);
                }
                break ;
                case 199:
                case 198:
                case 200:
                    // Values 198 to 200 face the actor right and move it to the animation's
                    // offset, shifted by 8 into position units.
                    this.setFacing(false);
                    this.setPosition(anim.offsetX<<8 , anim.offsetY<<8);
                    break;
                // Values 205 and 206 both stop movement by zeroing speed and vy.
                case 205: {speed = 0;this.vy=0;}
                break ;
                case 206: {speed = 0;this.vy=0;}break;
                case 242:
                case 243:
                // Values 242 to 244 each lower vars[0] by one.
                case 244: this.vars[0]--;
                    break ;
                // Value 245 starts a dive at CHARGE_DIVE_SPEED and clears flag 1024.
                case 245: {this.vy = ClockConstants.CHARGE_DIVE_SPEED; this.clearFlag(1024);}
                break ;
                case 238:{
                    this.clearFlag(8);
                    this.facePlayer();
                    // Value 238 places the actor at a random x inside the view, inset by
                    // EDGE_MARGIN on each side. It starts at height params[3]<<8, then 60<<8 above
                    // it, before applyLeapFall runs.
                    this.setPosition(GameCanvas.randomBetween(GameCanvas.bounds[0] + ClockConstants.EDGE_MARGIN, GameCanvas.bounds[2] - ClockConstants.EDGE_MARGIN), params[3] << 8);
                    this.y -= 60<<8;
                    this.applyLeapFall();
                }
                break;
                case 178:
                    clearFlag(8);
                    break;
                case 153:
                    this.setAngle(225);
                    break;
                default:return;}}
        else if(message==3){
            // difficulty 1 reads the normal table, any other value the hard one. Rows are type,
            // countdown, searchRadius and rewardBonus. There is no break, so the last matching row
            // wins, and with no match the fields keep their defaults.
            if(GameCanvas.difficulty==1){
                for(int i=0;i<ItemTable.NORMAL_TABLE.length;i++){
                    if(ItemTable.NORMAL_TABLE[i][0]==this.type)
                    {
                        this.countdown=countdownStart = ItemTable.NORMAL_TABLE[i][1];
                        searchRadius = ItemTable.NORMAL_TABLE[i][2];
                        rewardBonus = ItemTable.NORMAL_TABLE[i][3];
                    }
                }
            }else{
                for(int i=0;i<ItemTable.HARD_TABLE.length;i++){
                    if( ItemTable.HARD_TABLE[i][0]==this.type)
                    {
                        this.countdown=countdownStart= ItemTable.HARD_TABLE[i][1];
                        searchRadius = ItemTable.HARD_TABLE[i][2];
                        rewardBonus = ItemTable.HARD_TABLE[i][3];
                    }
                }
            }

            // This override must come after the table lookup, or the table would overwrite it. For
            // those hoverIndex values type 32 always starts at 700, which gives seven hundreds for
            // its frame countdown.
            if(this.type==32){
                if(GameCanvas.hoverIndex==4||GameCanvas.hoverIndex==1||GameCanvas.hoverIndex==5||GameCanvas.hoverIndex==2){
                    countdownStart=700;
                    countdown=700;
                }
            }
            // Each load restarts the actor in state 0, whatever state it had before.
            this.state=0;
            // Each listed type gets its animation set. Types not listed keep the animSet they
            // already had.
            switch (this.type)
            {
                case 4:
                {
                    this.animSet = identity(1);
                    break;
                }
                case 8:
                {
                    this.animSet = identity(2);
                    break;
                }
                case 9:
                {
                    this.animSet = identity(3);
                    break;
                }
                case 14:
                {
                    // Type 14 replaces the table value with the energy saved in
                    // PlayerActor.previousEnergy. Its runBehavior rewrites that value every tick,
                    // so the amount carries over to the next type 14 actor.
                    this.countdown=PlayerActor.previousEnergy;
                    this.animSet = identity(9);
                    break;
                }
                case 21:
                {
                    this.animSet = identity(11);
                    break;
                }
                case 23:
                {
                    this.animSet = identity(10);
                    break;
                }
                case 32:
                {
                    this.animSet = identity(15);
                    break;
                }
                case 38:
                {
                    this.animSet = identity(19);
                    break;
                }
                case 25:
                {
                    this.animSet = identity(13);
                    break;
                }
                case 41:
                {
                    this.animSet = identity(20);
                    break;
                }
                case 48:
                {
                    this.animSet = identity(27);
                    break;
                }
                case 52:
                {
                    this.animSet = identity(30);
                    break;
                }
                case 47:
                {
                    this.animSet = identity(24);
                    break;
                }
                case 49:
                {
                    this.animSet = identity(25);
                    break;
                }
                case 51:
                {
                    this.animSet = identity(28);
                    break;
                }
                case 65:
                {
                    this.animSet = identity(29);
                    break;
                }
                case 16:
                {
                    this.animSet = identity(6);
                    break;
                }
                default:break;
            }
        }
    }

    /**
     * Called once per tick. It advances the timer first, then runs the state machine for the
     * actor's type, and finally lowers cooldown. The label behavior lets type 49 skip its timed
     * spawn.
     */
    @Override
    public final void runBehavior(){
        tickTimer();
        behavior:
        switch(type)
        {
            case 4:
                setSpeed(this.targetSpeed,this.angle);
                // typeMaskLo and hovered are static and shared by all actors. Each scanning type
                // therefore sets the mask just before findTargetFor, and type 4 clears hovered so
                // that its later states read only this tick's result.
                typeMaskLo=0x80000002L;
                Actor.hovered=null;
                if (state == 0 || state == 1 || state == 150 || state == 12)
                {
                    Actor.hovered = this.findTargetFor(this.searchRadius);
                }

                switch(state)
                {
                    // In state 0 the actor watches its zone. Outside the zone it walks back toward
                    // home at params[2]<<8, turning only when more than HOME_TOLERANCE away from
                    // it. For example, with home 2560 it turns left once x is beyond
                    // 2560+HOME_TOLERANCE.
                    case 0:
                        this.zoneBounds();
                        if(Actor.isPlayerInBounds())
                        {setNextState(1);}
                        else if (x > (params[2]<<8) + ClockConstants.HOME_TOLERANCE)
                        {setFacing(true);}
                        else if (x < (params[2]<<8) - ClockConstants.HOME_TOLERANCE)
                        {setFacing(false);}
                        vx=this.faceLeftSign(ClockConstants.HOVER_WALK_SPEED);
                        break;
                    case 153:
                        // In state 153 the actor is removed once checkAhead(0) reports true.
                        if(checkAhead(0)){
                            setNextState(-2);
                        }
                        break;
                    case 151:
                        // In state 151 the actor rides along on the player's top edge, copying the
                        // player's facing.
                        this.setFacing(GameCanvas.player.isFacingLeft());
                        this.x=GameCanvas.player.x;
                        this.y=GameCanvas.player.absBounds[1];
                        break;
                    case 150:
                        // Riding begins only when the scan found something, params[11] is 1 and
                        // the player is attached. Otherwise the actor moves to state 12 once it
                        // comes within HOVER_DROP_MARGIN of the player's bottom edge.
                        if(Actor.hovered!=null && (params[11]==1 && GameCanvas.player.isAttached()))
                        {
                            setNextState(151);
                            break;
                        }
                        if(this.y >= GameCanvas.player.sweptBounds[3]-ClockConstants.HOVER_DROP_MARGIN)
                        {
                            setNextState(12);
                        }
                        break;
                    case 12:
                        // State 12 returns to chasing in state 1 once the actor is
                        // HOVER_RISE_MARGIN above the player's bottom edge.
                        if(this.y < GameCanvas.player.sweptBounds[3]-ClockConstants.HOVER_RISE_MARGIN)
                        {setNextState(1);}
                        break;
                    case 1:
                        facePlayer();
                        // Within HOVER_TRIGGER_RANGE horizontally it enters state 152, whose
                        // message 18 action eases its angle toward quarterTurn.
                        if(this.isNearX(ClockConstants.HOVER_TRIGGER_RANGE))
                        {
                            setNextState(152);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 8:
                this.setSpeed(this.targetSpeed,this.angle);
                typeMaskLo=0x80000002L;
                Actor.hovered=null;
                // && binds before ||, so the scan runs in state 1 only while the player is not
                // grabbing, runs in state 172 regardless of that, and in both cases only once
                // cooldown is below 0.
                if ((state == 1 && !GameCanvas.player.isGrabbing() || state == 172) && this.cooldown<0) {
                    Actor.hovered = findTargetFor(this.searchRadius);
                }

                if (state == 0)
                {
                    if (GameCanvas.isInBounds(this.sweptBounds))
                    {setNextState(1);}
                }
                else if (state == 1)
                {
                    // vx is held at FLOAT_SPEED, and facePlayer only sets its direction.
                    this.vx = ClockConstants.FLOAT_SPEED;
                    this.facePlayer();
                    if (Actor.hovered != null || isNearX(ClockConstants.FLOAT_TRIGGER_RANGE) ) {
                        setNextState(172);
                    }
                    // The zone runs from params[2]+params[7] to that plus params[9], shifted by 8.
                    // For example, 10, 5 and 20 give 3840 to 8960. A move that would leave the
                    // zone switches to the waiting state 12.
                    if (this.dx < 0 && (x + this.dx) < (params[2] + params[7]) << 8 )
                    {setNextState(12);}
                    else if (this.dx > 0  && (x + this.dx) > (params[2] + params[7] + params[9]) << 8 )
                    {setNextState(12);}
                }
                else if (state == 5)
                {
                    this.vx = 0;
                }
                else if (state == 12)
                {
                    this.vx = 0;
                    if (GameCanvas.player.x > (params[2] + params[7]) << 8 && GameCanvas.player.x < (params[2] + params[7] + params[9]) << 8  )
                    {setNextState(1);}
                }
                else if (state == 172)
                {
                    // Only a player who is grabbing and in state 125 captures the actor. From then
                    // on it follows the player in state 170.
                    if (Actor.hovered != null && GameCanvas.player.isGrabbing() && GameCanvas.player.state == 125) {
                        setNextState(170);
                        this.followActor(GameCanvas.player,true);
                    }
                }
                else if (state == 170)
                {
                    this.followActor(GameCanvas.player,true);
                }
                break;

            case 37:
                switch(this.state) {
                    case 0:{
                        // Adding fullTurn before the modulo keeps the angle from going negative:
                        // angle 3 becomes fullTurn-3, not -3.
                        this.angle = (this.angle - 6 + GameCanvas.fullTurn) % GameCanvas.fullTurn;
                        this.setSpeed(ClockConstants.ORBIT_SPEED,this.angle);
                        typeMaskLo=0x80000002L;
                        this.findTargetFor(this.searchRadius);
                    }
                    break;
                    case 3:
                        // States 3 and 5 both lead to state 20, and state 20 removes the actor on
                        // the next tick.
                        if(this.isAttached())
                            setNextState(20);
                        break;
                    case 5:
                        setNextState(20);
                        break;
                    case 20:
                        setNextState(-2);
                        break;
                    default:
                        break;
                }
                break;

            case 9:
                typeMaskLo=0x80000002L;
                // A contact while countdown is positive sends the actor to state 188 and sends
                // event 37 to the player. The break skips the state switch and the hit-target step
                // below for that tick.
                if ((Actor.hovered = findTargetFor(searchRadius)) != null && countdown>0)
                {
                    setNextState(188);
                    GameCanvas.player.handleEvent(this,37,0,0,0);
                    break;
                }
                switch(this.state) {
                    case 0:
                        if(isAttached()){
                            setNextState(12);
                        }
                        break;
                    case 185:
                    {
                        // The throw fires once the animation reaches frame 14. vars[1] limits it
                        // to one throw until message 10 value 185 clears the guard.
                        if (anim.position >= 14 && vars[1] == 0) {
                            Actor temp = GameCanvas.createSpriteFromType(58, 8, 0, 0);
                            temp.x = x + faceLeftSign(ClockConstants.THROW_OFFSET_X);
                            temp.y = y + ClockConstants.THROW_OFFSET_Y;
                            temp.vx = faceLeftSign(ClockConstants.THROW_SPEED_X);
                            temp.vy = ClockConstants.THROW_SPEED_Y;
                            temp.anim.select(7, -1);
                            temp.computeFrameBounds();
                            temp.setFlag(1024);

                            vars[1]++;
                        }
                        // vars[0] collects damage from handleEvent. Three hits of 100 reach 300,
                        // pass the limit of 250 and end the state.
                        if (vars[0] >= 250) {
                            vars[0] = 0;
                            setNextState(1);
                        }
                    }
                    break;
                    case 187:
                    {
                        if (vars[0] >= 250) {
                            vars[0] = 0;
                            setNextState(186);
                        }
                        // GameCanvas.resetIdle runs on the middle and last frames. With 10 frames
                        // these are positions 4 and 9.
                        if(anim.position == (anim.spriteSheet.getAnimFrameCount(anim.sheetIndex) >> 1) - 1 || anim.position == anim.spriteSheet.getAnimFrameCount(anim.sheetIndex) - 1) GameCanvas.resetIdle();
                    }
                    break;

                    case 1:
                        // When clampToZone reports true, the actor turns around and walks the
                        // other way at WALK_SPEED.
                        if(this.clampToZone()){
                            toggleFacing();
                            this.vx=faceLeftSign(ClockConstants.WALK_SPEED);
                        }
                        break;
                    case 20:
                        // Explosions alternate with the timer. With a frameTime of 50, timer
                        // values 0 to 49 spawn one and 50 to 99 do not.
                        if ((timer / GameCanvas.frameTime) % 2 == 0) {
                            focus = GameCanvas.createSpriteFromType(61, 13, GameCanvas.randomBetween(sweptBounds[0], sweptBounds[2]), GameCanvas.randomBetween(sweptBounds[1], sweptBounds[3]));
                            focus.anim.select(5, 1);
                            focus.computeFrameBounds();
                            GameCanvas.playEffect(8);
                        }
                        break;
                    default:
                        break;
                }
                // The target goes on the side of this actor nearest the player, at x plus the left
                // or right rotated bound, and at the top of the view. It is placed only while
                // lastTarget is null, so it is placed once until that field is cleared.
                if(PlayerActor.stamina<=100&&PlayerActor.lastTarget==null && PlayerActor.reserve<=0)
                    PlayerActor.lastTarget = GameCanvas.placeHitTarget((x + (GameCanvas.player.x < this.x ? getRotatedBounds(Actor.bounds)[0] : getRotatedBounds(Actor.bounds)[2])), GameCanvas.bounds[1]);
                break;

            case 14:
                // An exit request forces the game into state 19 from any state of this actor.
                if (GameCanvas.exitRequested()) {
                    GameCanvas.forceExit = true;
                    GameCanvas.setNextState(19);
                }
                // Saving countdown every tick lets message 3 restore it for the next type 14
                // actor.
                PlayerActor.previousEnergy = countdown;
                switch (this.state) {
                    case 0:
                        setNextState(1);
                        break;
                    case 1:
                        // Key 5 starts a 5000 shield only when a charge is left in vars[1] and no
                        // shield is running. It spends one charge and creates the effect kept in
                        // target.
                        if (GameCanvas.isKeyPressed(5) && vars[1] > 0 && vars[3] <= 0) {
                            vars[3] = 5000;
                            vars[1]--;
                            target = GameCanvas.createSpriteFromType(61, 13, x, y);
                            target.anim.select(6, -1);
                        }
                        // While the shield lasts, its effect follows the actor. When the time runs
                        // out, the effect is removed and target is cleared.
                        if (vars[3] > 0) {
                            vars[3] -= GameCanvas.frameTime;
                            target.setPosition(x, y);
                        } else if (target != null) {
                            target.setNextState(-2);
                            target = null;
                        }
                        // Key 3 moves left and key 4 moves right, and with neither held the actor
                        // stops.
                        if (GameCanvas.isKeyDown(3)) {
                            vx = -ClockConstants.GLIDE_SPEED_X;
                        } else if (GameCanvas.isKeyDown(4)) {
                            vx = ClockConstants.GLIDE_SPEED_X;
                        } else {
                            vx = 0;
                        }
                        // x is held within 0 to FIELD_WIDTH, the field's width, both before and
                        // after selectAnimation picks the glider's frame.
                        if (x > FieldConstants.FIELD_WIDTH) {
                            x = FieldConstants.FIELD_WIDTH;
                            vx = 0;
                        } else if (x < 0) {
                            x = 0;
                            vx = 0;
                        }
                        // Left of the field centre the glider faces right, and from the centre
                        // onward it faces left.
                        selectAnimation(0, -1);
                        if (x < FieldConstants.FIELD_CENTER_X) {
                            setFacing(false);
                        } else {
                            setFacing(true);
                        }
                        if (x > FieldConstants.FIELD_WIDTH) {
                            x = FieldConstants.FIELD_WIDTH;
                            vx = 0;
                        } else if (x < 0) {
                            x = 0;
                            vx = 0;
                        }
                        // Once the scroll anchor passes FIELD_HEIGHT-46080, vertical movement
                        // stops. Otherwise the boost timer, key 2 or free fall sets speed and vy.
                        if (GameCanvas.scrollAnchor.y > FieldConstants.FIELD_HEIGHT - 46080) {
                            vy = 0;
                        } else if (vars[2] > 0) {
                            // boosted climb while the boost timer runs
                            speed = -ClockConstants.GLIDE_ACCEL;
                            if (vy < ClockConstants.GLIDE_BOOST_SPEED) {
                                vy = ClockConstants.GLIDE_BOOST_SPEED;
                            }
                            // While boosting, scrollSpeed is toFixed(-vy) shifted by 2 and divided
                            // by 3. Key 2 and free fall use a shift by 3.
                            GameCanvas.scrollSpeed = (GameCanvas.toFixed(-vy) >> 2) / 3;
                            vars[2] -= GameCanvas.frameTime;
                            // When the boost runs out, the acceleration turns positive again.
                            // While the boost lasts, flag 8 is set on even animFrames, and it is
                            // cleared when the boost ends.
                            if (vars[2] <= 0) {
                                speed = ClockConstants.GLIDE_ACCEL;
                            }
                            if (GameCanvas.animFrame % 2 == 0 && vars[2] > 0) {
                                setFlag(8);
                            } else {
                                clearFlag(8);
                            }
                        } else if (GameCanvas.isKeyDown(2)) {
                            speed = ClockConstants.GLIDE_ACCEL;
                            // Holding key 2 accelerates in the positive direction but keeps vy at
                            // or below GLIDE_HOLD_SPEED.
                            if (vy > ClockConstants.GLIDE_HOLD_SPEED) {
                                vy = ClockConstants.GLIDE_HOLD_SPEED;
                            }
                            GameCanvas.scrollSpeed = GameCanvas.toFixed(-vy) >> 3;
                        } else {
                            // The vertical acceleration (speed) pushes vy toward GLIDE_FALL_SPEED and
                            // is left as is when they are equal.
                            if (vy > ClockConstants.GLIDE_FALL_SPEED) {
                                speed = -ClockConstants.GLIDE_ACCEL;
                            } else if (vy < ClockConstants.GLIDE_FALL_SPEED) {
                                speed = ClockConstants.GLIDE_ACCEL;
                            }
                            GameCanvas.scrollSpeed = GameCanvas.toFixed(-vy) >> 3;
                        }
                        // Reaching the top leads to state 199 when the scroll anchor is also at
                        // the top. Otherwise it leads to state 200, and the exit position is
                        // recorded at that moment.
                        if (y <= 0) {
                            if (GameCanvas.scrollAnchor.y <= 0) {
                                setNextState(199);
                            } else {
                                setNextState(200);
                                GameCanvas.exitY = y;
                                GameCanvas.exitAnchorY = GameCanvas.scrollAnchor.y;
                            }
                            if (target != null) {
                                target.setNextState(-2);
                                target = null;
                            }
                        }
                        break;
                    case 5:
                        // nextState is written directly here instead of through setNextState.
                        if (countdown <= 0) {
                            nextState = 20;
                        }
                        break;
                    case 20:
                        // Every tick in state 20 asks the game for state 15.
                        GameCanvas.setNextState(15);
                        break;
                    case 199:
                        vx = ClockConstants.GLIDE_SPEED_X >> 3;
                        vy = ClockConstants.GLIDE_FALL_SPEED >> 2;
                        // Both exit states drift the actor slowly. They act only once it is off
                        // the view, past the right bound or above the top.
                        if (sweptBounds[0] <= GameCanvas.bounds[2] && sweptBounds[3] >= GameCanvas.bounds[1]) {
                            break;
                        }
                        GameCanvas.setNextState(15);
                        break;
                    case 200:
                        vx = ClockConstants.GLIDE_SPEED_X >> 3;
                        vy = ClockConstants.GLIDE_FALL_SPEED >> 2;
                        if (sweptBounds[0] <= GameCanvas.bounds[2] && sweptBounds[3] >= GameCanvas.bounds[1]) {
                            break;
                        }
                        // State 200 ends with a forced exit to game state 19, and flag 8 is set.
                        GameCanvas.forceExit = true;
                        GameCanvas.setNextState(19);
                        setFlag(8);
                        break;
                    default:
                        break;
                }
                // The exit position is saved every tick except in states 200 and 197. State 200
                // therefore keeps the values recorded at the moment it was entered.
                if (state != 200 && state != 197) {
                    GameCanvas.exitY = y;
                    GameCanvas.exitAnchorY = GameCanvas.scrollAnchor.y;
                }
                break;

            case 23:
            {
                // The target is looked up once by params[8]. When that target is back in state 0,
                // countdown is refilled and this actor is reset. Otherwise, once hits have brought
                // countdown to 0, the object params[7] is taken out of play and dirtyFlag is set.
                if (this.target == null){this.target = GameCanvas.findEntityById(this.params[8]);}
                if (this.target.state == 0)
                {this.countdown = countdownStart;this.state = 0;}
                else
                if (this.countdown <= 0)
                {
                    GameCanvas.takeOutOfPlay(this.params[7]);
                    GameCanvas.dirtyFlag = true;
                }
            }
            break;

            case 25:
                // Type 25 is removed as soon as the stage has ended, whatever state it is in.
                setSpeed(targetSpeed, angle);
                if (GameCanvas.stageEnded) {
                    setNextState(-2);
                }
                switch (this.state) {
                    case 0:
                    case 5:
                        zoneBounds();
                        if (Actor.isPlayerInBounds()) {
                            setNextState(1);
                        }
                        break;
                    case 1:
                        // A new aim is taken only when the actor is stopped. It aims at the
                        // player's centre, and that point is stored in vars[0] and vars[1].
                        if (targetSpeed == 0) {
                            facePlayer();
                            // The player's vertical centre is (sweptBounds[1]+sweptBounds[3])>>1, because
                            // + binds before >>.
                            angle = GameCanvas.atan2Lookup(GameCanvas.player.x - x, (GameCanvas.player.sweptBounds[1] + GameCanvas.player.sweptBounds[3] >> 1) - y);
                            vars[0] = GameCanvas.player.x;
                            vars[1] = GameCanvas.player.sweptBounds[1] + GameCanvas.player.sweptBounds[3] >> 1;
                        }
                        // speed up while still heading towards the remembered player position
                        if (GameCanvas.toFixed(vars[0] - x) * vx >= 0 && GameCanvas.toFixed(vars[1] - y) * vy >= 0) {
                            // Suppose the remembered point is to the right and vx is positive. The
                            // product is positive, so speed builds. After it overshoots, the
                            // product turns negative and speed falls to 0, which triggers a fresh
                            // aim.
                            targetSpeed += ClockConstants.HOMING_ACCEL;
                        } else {
                            targetSpeed -= ClockConstants.HOMING_DECEL;
                            if (targetSpeed < 0) {
                                targetSpeed = 0;
                            }
                        }
                        if (targetSpeed >= ClockConstants.HOMING_MAX_SPEED) {
                            targetSpeed = ClockConstants.HOMING_MAX_SPEED;
                        }
                        typeMaskLo = 0x80000002L;
                        // A contact plays animation 0 once, then animation 1 loops. Effect 15
                        // plays on the last frame of animation 0.
                        if (findTargetFor(searchRadius) != null) {
                            anim.select(0, 1);
                        }
                        if (anim.isFinished()) {
                            anim.select(1, -1);
                        }
                        if (anim.sheetIndex == 0 && anim.position == anim.getFrameCount() - 1) {
                            GameCanvas.playEffect(15);
                        }
                        break;
                    case 20:
                        // On defeat, type 25 plays a sound, leaves an explosion at its centre and
                        // is removed. handleEvent therefore gives it no projectile effect of its
                        // own.
                        GameCanvas.playSound(1, 8);
                        tempActor = GameCanvas.createSpriteFromType(61, 13, (sweptBounds[0] + sweptBounds[2]) >> 1, (sweptBounds[1] + sweptBounds[3]) >> 1);
                        tempActor.anim.select(5, 1);
                        setNextState(-2);
                        break;
                    default:
                        break;
                }
                break;

            case 48:
                // Any state but 20 switches to state 4 while the player is in the zone.
                this.zoneBounds();
                if(Actor.isPlayerInBounds()&&
                        state!=20){setNextState(4);}
                this.computeFrameBounds();
                if(state==4){
                    // The area from frame 0 counts only when it has width, so a frame with equal
                    // left and right bounds hurts nobody.
                    computeBoundsAt(0, Actor.bounds);

                    if(Actor.bounds[0]!=Actor.bounds[2] && Actor.overlaps(this.computeAbsBounds(Actor.bounds),GameCanvas.player.sweptBounds )){
                        // A hit on the player uses attackType 0, with searchRadius as the damage.
                        GameCanvas.player.handleEvent(this, 0, this.x, this.y, this.searchRadius);
                    }
                }
                switch(this.state) {
                    case 0:
                        // State 0 moves to state 182 after 4000 of timer.
                        if(timer >= 4000){
                            setNextState(182);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 21:
                switch(this.state) {
                    case 0:
                        setNextState(1);
                        break;
                    case 1:
                    case 2:
                        if (state == 1) {
                            // Type 21 scans with mask 0x80000, unlike the 0x80000002 used by the
                            // other scanning types.
                            Actor.typeMaskLo=0x80000;
                            if(findNearestAbove()!=null)
                            {
                                // Something above doubles the drift speed toward the FIELD_CENTER_X
                                // side.
                                if(x> FieldConstants.FIELD_CENTER_X) {
                                    vx=-ClockConstants.DRIFT_SPEED<<1;}
                                else{vx=ClockConstants.DRIFT_SPEED<<1;}
                                timer=0;
                            }else
                            if(vx==0&&timer>=2000) {
                                if(x> FieldConstants.FIELD_CENTER_X) {
                                    vx=-ClockConstants.DRIFT_SPEED;}
                                else{vx=ClockConstants.DRIFT_SPEED;}
                                timer=0;
                            }else
                            if((Math.abs(vx)==ClockConstants.DRIFT_SPEED<<1&&timer>=100) || (vx == ClockConstants.DRIFT_SPEED && x >= (FieldConstants.FIELD_WIDTH >> 2) * 3) ||
                                    (vx == -ClockConstants.DRIFT_SPEED && x <= (FieldConstants.FIELD_WIDTH >> 2))) {
                                vx = 0;
                                timer=0;
                            }
                        }

                        // x is clamped to the field both before and after the animation and facing
                        // steps.
                        if(x> FieldConstants.FIELD_WIDTH) {
                            x= FieldConstants.FIELD_WIDTH;
                            vx=0;
                        }else
                        if(x<0) {
                            x=0;
                            vx=0;
                        }

                        // Only state 1 updates the drift animation. State 2 keeps whatever
                        // animation the knock gave it.
                        if (state == 1) {
                            selectAnimation(0, -1);
                        }

                        // Past DRIFT_LEFT_EDGE it faces right, and past DRIFT_RIGHT_EDGE it faces
                        // left.
                        if (x <= ClockConstants.DRIFT_LEFT_EDGE) {
                            setFacing(false);
                        }
                        else if (x >= ClockConstants.DRIFT_RIGHT_EDGE) {
                            setFacing(true);
                        }

                        if(x> FieldConstants.FIELD_WIDTH) {
                            x= FieldConstants.FIELD_WIDTH;
                            vx=0;
                        }else
                        if(x<0) {
                            x=0;
                            vx=0;
                        }
                        // A positive cooldown, set after a hit in state 2, holds the actor still
                        // vertically. Otherwise vars[0] gives the deep speed with blinking, near
                        // the field bottom the deep speed applies, below the view another speed,
                        // and inside the view a third.
                        if (cooldown > 0)
                        {vy =  0;}
                        else
                        if(vars[0]>0){
                            vy = ClockConstants.DRIFT_SPEED_Y_DEEP;

                            vars[0] -= GameCanvas.frameTime;

                            if ((GameCanvas.animFrame % 2) == 0 && vars[0] > 0) {
                                setFlag(8);
                            }
                            else {
                                clearFlag(8);
                            }
                        }
                        else if (y >= FieldConstants.FIELD_HEIGHT - 92160) {
                            vy = ClockConstants.DRIFT_SPEED_Y_DEEP;
                        }
                        else if (y > GameCanvas.bounds[3] + 46080) {
                            vy = ClockConstants.DRIFT_SPEED_Y_BELOW;
                        }
                        else {
                            vy = ClockConstants.DRIFT_SPEED_Y_NEAR;
                        }

                        // At or above the top of the field the actor is removed.
                        if (y <= 0){
                            setNextState(-2);
                        }

                        // Contact counts only in state 1 and knocks the actor away from glider.
                        if(state==1&&overlaps(GameCanvas.glider.sweptBounds,this.sweptBounds )){
                            // Touching the glider in state 1 moves the actor to state 2 and pushes
                            // it away from the glider's side at DRIFT_KNOCK_SPEED.
                            setNextState(2);
                            if (GameCanvas.glider.x < x)
                            {vx = ClockConstants.DRIFT_KNOCK_SPEED;}
                            else
                            {vx = -ClockConstants.DRIFT_KNOCK_SPEED;}
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 65:
                // Type 65 always flies at SEEKER_SPEED along its current angle.
                targetSpeed=ClockConstants.SEEKER_SPEED;
                setSpeed(targetSpeed,angle);
                // Wrapping the timer at 800 makes the seeker pick a new heading roughly every 800.
                // An angle of -1 also forces a new pick.
                if(timer>800){
                    timer=0;
                }

                if(timer==0||angle==-1){
                    // This local angle hides the field. The y argument is the gap between the two
                    // vertical centres, because >> applies last. The *360>>8 turns a 256-step
                    // angle into degrees, and the next line turns it back. For example, 90 degrees
                    // picks from 15 to 165, say 100, which gives 100*256/360 = 71.
                    int angle = GameCanvas.atan2Lookup(GameCanvas.player.x-this.x, GameCanvas.player.sweptBounds[1]+GameCanvas.player.sweptBounds[3]-this.sweptBounds[1]-this.sweptBounds[3]>>1)*360>>8;
                    vars[0]=(GameCanvas.randomBetween(angle-75, angle+75)+360)%360*256/360;//aim towards the player within +-75 degrees
                }

                // The angle turns 16 per tick the shorter way round. For example, with vars[0]
                // 200, angle 10 and halfTurn 128, the gap of 190 is over half a turn, so the angle
                // drops to -6 and then wraps.
                if(vars[0]>angle){
                    if(vars[0]-angle<=GameCanvas.halfTurn)
                    {angle+=16;}
                    else
                    {angle-=16;}
                }else{
                    if(angle-vars[0]>GameCanvas.halfTurn)
                    {angle+=16;}
                    else
                    {angle-=16;}
                }
                angle=(angle + GameCanvas.fullTurn) % GameCanvas.fullTurn;
                typeMaskLo=0x80000002L;

                // Touching its target removes the seeker and leaves an effect at its position.
                if(this.findTargetFor(this.searchRadius)!=null){
                    this.setNextState(-2);
                    tempActor=GameCanvas.createSpriteFromType(61,13,x,y);
                    tempActor.anim.select(0,1);
                }
                break;

            case 32:
            {
                // In states 3, 245, 246 and 4 the actor scans for contact. A contact sends it to
                // state 247 unless the player is in state 127.
                if (state == 3 || state == 245 || state == 246 || state == 4) {
                    Actor.typeMaskLo = 0x80000002L;

                    if (GameCanvas.player.state != 127 && this.findTargetFor(this.searchRadius) != null) {
                        setNextState(247);
                    }
                }
                switch (this.state) {
                    case 0: {
                        // State 0 sets flag 0x80 and goes straight to the holding state 12.
                        setNextState(12);
                        this.setFlag(0x80);
                    }
                    break;
                    case 5: {
                        // State 5 begins when a hit lands. The actor rises and blinks, and
                        // inCharge stays true until it clears the top of the view.
                        inCharge = true;
                        this.vy = ClockConstants.CHARGE_RISE_SPEED;

                        if (GameCanvas.animFrame % 2 == 0) {
                            setFlag(8);
                        } else {
                            clearFlag(8);
                        }

                        // Above the view, hits are accepted again. A countdown of 0 removes the
                        // actor and adds the reward; otherwise it returns to state 12 with the
                        // minion guards cleared.
                        if (sweptBounds[3] <= GameCanvas.bounds[1]) {
                            cooldown = -1;

                            inCharge = false;

                            if (this.countdown == 0) {
                                setNextState(-2);
                                GameCanvas.scores[2] += rewardBonus;
                            }
                            else
                            {
                                setNextState(12);
                                vars[1] = 0;
                                vars[0] = 0;
                            }
                        }

                        // While countdown is positive, each rise sends one minion from the left
                        // edge and one from the right, once timer passes 50. vars[0] and vars[1]
                        // stop each from being sent twice.
                        if (countdown > 0) {
                            if (vars[0] <= 0 && timer > 50) {
                                tempActor = GameCanvas.createMinion(GameCanvas.bounds[0], GameCanvas.bounds[3] - 15360, 1);
                                tempActor.applyLeapFall();
                                tempActor.setNextState(218);
                                tempActor.target = this;
                                vars[0] = 1;
                            }
                            if (vars[1] <= 0 && timer > 50) {
                                tempActor = GameCanvas.createMinion(GameCanvas.bounds[2], GameCanvas.bounds[3] - 15360, -1);
                                tempActor.applyLeapFall();
                                tempActor.setNextState(218);
                                tempActor.target = this;
                                vars[1] = 1;
                            }
                        }
                    }
                    break;
                    case 12: {
                        // State 12 holds the actor at the centre of the view for 3000, then starts
                        // the charge in state 4.
                        if (timer >= 3000) {
                            setNextState(4);
                            break;
                        }
                        this.vy = 0;
                        setPosition(GameCanvas.bounds[0] + GameCanvas.bounds[2] >> 1, GameCanvas.bounds[1] + GameCanvas.bounds[3] >> 1);}
                    break;

                    case 3: {
                        // Attaching sends the actor into the dive of state 245. Otherwise
                        // checkAhead(0) returns it to state 12.
                        if (this.isAttached()) {
                            setNextState(245);
                        } else if (this.checkAhead(0)) {
                            setNextState(12);
                        }
                    }
                    break;
                    case 246: {
                        if (this.checkAhead(0)) {
                            setNextState(12);
                        }
                    }
                    break;

                    case 247:{
                        // State 247 keeps the actor pinned to the player's x and vertical centre.
                        setPosition(GameCanvas.player.x,GameCanvas.player.sweptBounds[1]+GameCanvas.player.sweptBounds[3]>>1);
                    }break;
                    default:
                        break;
                }
            }
            break;
            case 38:
                switch(this.state) {
                    case 0:
                        setNextState(1);
                        break;
                    case 20:
                        setNextState(-2);
                        break;

                    case 1:
                        zoneBounds();
                        // The actor turns back at the zone edges, where setFacing(true) faces
                        // left. Its speed depends on difficulty, with difficulty 1 giving the
                        // normal speed.
                        if (x > Actor.bounds[2]) {
                            setFacing( true);
                        } else if (x < Actor.bounds[0]) {
                            setFacing( false);
                        }
                        vx= this.faceLeftSign(GameCanvas.difficulty==1?ClockConstants.RUN_SPEED_NORMAL:ClockConstants.RUN_SPEED_HARD);
                        Actor.typeMaskLo=0x80000002L;
                        // On contact the actor faces left and enters state 250. Message 10 value
                        // 250 then stops it, and message 18 value 250 plays effect 8.
                        if(this.findTargetFor(this.searchRadius)!=null){
                            setFacing(true);
                            setNextState(250);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 41:
                switch(this.state) {
                    case 0:
                        setNextState(12);
                        break;
                    case 5:
                        // After a hit, handleEvent puts type 41 into state 5, and this refills
                        // countdown each tick. Only a single hit of at least countdownStart can
                        // defeat it.
                        this.countdown=countdownStart;
                        break;
                    case 20:
                        tempActor =GameCanvas.createSpriteFromType(61,13,this.x,(sweptBounds[1] + sweptBounds[3]) >> 1);
                        tempActor.anim.select(5,1);
                        tempActor.computeFrameBounds();
                        setNextState(-2);
                        break;

                    case 12:
                        Actor.typeMaskLo=0x80000002L;
                        // Scanning is skipped for 500 after coming from state 8, and whenever the
                        // player is busy.
                        if((prevState==8 && timer<=500 )||(GameCanvas.player.isBusy())) break;

                        // On contact it faces right and enters state 4.
                        if (this.findTargetFor(this.searchRadius)!=null){
                            setFacing(false);
                            setNextState(4);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 49:
                switch(this.state){
                    case 0:
                    {
                        // On first being on screen it enters state 12 and sends one seeker with a
                        // heading from 0 to halfTurn. Resetting the timer delays the next timed
                        // seeker.
                        if(GameCanvas.isInBounds(this.sweptBounds))
                        {setNextState(12);
                            tempActor = GameCanvas.createSpriteFromType(65, 35, x, y);
                            tempActor.anim.select(2, -1);
                            tempActor.computeFrameBounds();
                            timer = 0;
                            tempActor.angle = tempActor.vars[0] = GameCanvas.randomBetween(0, GameCanvas.halfTurn);
                        }
                    }
                    // falls through
                    case 12: {
                        // Case 0 falls into this check in the same tick. Leaving the view returns
                        // the actor to state 0.
                        if (!GameCanvas.isInBounds(this.sweptBounds)) {
                            setNextState(0);
                        }
                    }
                    break ;
                    case 20:
                    {
                        // State 20 waits for checkAhead or attachment. It then plays a sound,
                        // removes the actor and leaves effects at its centre and both bottom
                        // corners. break behavior skips the timed spawn.
                        if(this.checkAhead(0)||isAttached()){
                            GameCanvas.playSound(1, 8);
                            setNextState(-2);

                            tempActor =GameCanvas.createSpriteFromType(61,13,(sweptBounds[0] + sweptBounds[2]) >> 1 ,(sweptBounds[1] + sweptBounds[3]) >> 1);
                            tempActor.anim.select(5,1);

                            tempActor =GameCanvas.createSpriteFromType(61,13,sweptBounds[0],sweptBounds[3]);
                            tempActor.anim.select(5,1);

                            tempActor =GameCanvas.createSpriteFromType(61,13,sweptBounds[2],sweptBounds[3]);
                            tempActor.anim.select(5,1);}
                    }
                    break behavior;
                    case 5:
                        break ;
                    default:
                        break behavior;
                }
                // This is reached from states 0, 12 and 5, and sends another seeker each time
                // timer passes 1000.
                if(timer>1000){
                    tempActor = GameCanvas.createSpriteFromType(65, 35, x, y);
                    tempActor.anim.select(2, -1);
                    tempActor.computeFrameBounds();
                    timer = 0;
                    tempActor.angle = tempActor.vars[0] = GameCanvas.randomBetween(0, GameCanvas.halfTurn);
                }
                break;

            case 47:
                // Type 47 scans in every state except -2 and 177.
                if(this.state!=-2&&this.state!=177){
                    Actor.typeMaskLo=0x80000002L;
                }

                if(this.state != -2  && this.state != 177){this.findTargetFor(this.searchRadius);}

                switch(this.state){
                    case 0:
                        // With params[11] 0 the actor waits 500, then enters state 175. With 1 it
                        // enters state 178 facing the player if the player is in its zone, and
                        // state 2 if not.
                        if(params[11]==0){
                            if(timer>=500){
                                setNextState(175);
                            }}
                        else
                        if(params[11]==1){
                            this.zoneBounds();
                            if(Actor.isPlayerInBounds())
                            {
                                setNextState(178);
                                facePlayer();
                            }
                            else
                            {setNextState(2);}
                        }
                        break;
                    case 20:
                    {
                        GameCanvas.playSound(1, 8);
                        setNextState(-2);
                    }
                    break;
                    case 2:
                    {
                        // State 2 moves on to 177 only when it came from state 0, and it writes
                        // nextState directly.
                        if(prevState == 0)
                        {nextState=177;}
                    }
                    break;
                    default:
                        break;
                }
                break;

            case 52:
                switch(this.state){
                    case 4:
                    {
                        // In state 4 the actor sprays a piece every third animFrame. Each piece
                        // moves at a random speed between SPRAY_SPEED_MIN and SPRAY_SPEED_MAX in
                        // the direction the actor faces.
                        if((GameCanvas.animFrame%3==0)){
                            tempActor=GameCanvas.createSpriteFromType(61,39,this.x,this.y);
                            tempActor.anim.select(GameCanvas.randomBetween(0,2),-1);
                            tempActor.setFlag(4096);
                            tempActor.setFlag(1024);
                            tempActor.setFacing(this.isFacingLeft());
                            tempActor.vx=faceLeftSign(GameCanvas.randomBetween(ClockConstants.SPRAY_SPEED_MIN,ClockConstants.SPRAY_SPEED_MAX));
                            tempActor.computeFrameBounds();
                        }
                    }
                    break;

                    case 20:
                    {
                        setNextState(-2);
                    }
                    break;
                    default:
                        break;
                }
                break;
            case 51:
                // The partner is looked up once by params[7], and the two point at each other. The
                // first phase threshold is set 300 below countdownStart.
                if(target==null){
                    target=GameCanvas.findEntityById(params[7]);
                    target.target=this;
                    vars[0]=countdownStart-300;
                }
                switch(this.state){

                    case -2:{
                        // When this actor reaches state -2, the game is moved to state 19.
                        GameCanvas.setNextState(19);
                    }break;
                    case 0: {
                        setNextState(162);
                    }break;

                    // State 162 turns spawning back on and keeps facing the player.
                    case 162: {spawnEnabled=true;facePlayer();}
                    break ;
                    case 167: {

                        this.prepareBounds();
                        // When the prepared bounds have width and height, vars[5] effects spawn at
                        // their left edge, halfway between y and their bottom. vars[6] allows this
                        // once per pass of the animation.
                        if(Actor.scratch[1]!=Actor.scratch[3]&&Actor.scratch[0]!=Actor.scratch[2] &&vars[6]==0){
                            for(int i=0;i<vars[5];i++){
                                tempActor =GameCanvas.createSpriteFromType(61,38,Actor.scratch[0],(this.y+Actor.scratch[3])>>1);
                                tempActor.anim.select(9,1);
                                tempActor.setFacing(this.isFacingLeft());
                                tempActor.vx=0;
                                tempActor.vy=0;

                                tempActor.computeFrameBounds();
                                vars[6]=1;}}

                        // Each finished pass raises vars[4]. Once it reaches vars[3], the actor
                        // returns to state 0 and starts the release delay in vars[7]; otherwise it
                        // plays state 166.
                        if(this.anim.isFinished()){
                            vars[4] ++;

                            vars[6]=0;

                            if(vars[4]>=vars[3]){
                                vars[6]=1;
                                vars[7]=1;
                                setNextState(0);
                            }
                            else{
                                setNextState(166);
                            }}}break;

                    default:break;}

                // vars[7] is set to 1 and raised to 2 in the same tick. It passes 30 twenty-nine
                // ticks later, and then the partner is returned to state 0.
                if(vars[7]>0)
                {
                    vars[7]++;
                }
                if(vars[7]>30){
                    this.target.setNextState(0);
                    vars[7]=0;
                }

                // Countdown is clamped at the threshold so that one hit cannot skip a phase. With
                // countdownStart 1000, the threshold is 700; a hit leaving 650 is raised back to
                // 700, and the next threshold becomes 400.
                if(this.countdown<=vars[0]){
                    this.countdown=vars[0];
                    vars[0]-=300;
                    vars[2]=vars[1]%2!=0?StateActor.SHORT_TIMER:StateActor.LONG_TIMER;
                    vars[5]=1;
                    if(vars[5]>1){vars[3]=1;}
                    // vars[3] is the number of passes for the phase: phase counts 0 and 1 give 1,
                    // and 2 or more give 2.
                    vars[3]=vars[1]/2+1;
                    if(vars[3]>2){vars[3]=2;}
                    vars[4]=0;
                    vars[6]=0;
                    vars[7]=0;
                    vars[1]++;
                    // The partner enters state 284 only when it is not already in 284 or 285.
                    // While it is in 284, handleEvent ignores hits on this actor. Spawning is
                    // switched off until state 162 turns it on again.
                    if(this.target.state!=284&&this.target.state!=285){
                        this.setFacing(vars[2]==SHORT_TIMER);
                        this.target.setNextState(284);
                        setNextState(163);
                        spawnEnabled=false;
                    }
                }
                break;

            default:
                break;
        }
        // This runs for every type, including after break behavior. Only the sign matters to
        // handleEvent and type 8, so the value may keep falling below 0.
        cooldown -= GameCanvas.frameTime;
    }
}
