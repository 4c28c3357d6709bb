package com.bramerix.clean.activity;

// Reports the result card of the current result mode with its ad placement type
final class CleanResultActivityWithCards$27 implements Runnable {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$27(CleanResultActivityWithCards owner) {
        activity = owner;
    }
    @Override
    public void run() {
        try{
            // A resumeCount above 1 picks the onresume type, e.g. 2 gives
            // "fb_advisement_onresume". Only resultMode 0, 1 and 2 report a card; any other value
            // reports nothing. Exceptions are dropped.
            String type = "fb_advisement";
            if(activity.resumeCount > 1){
                type = "fb_advisement_onresume";
            }
            if(activity.resultMode == 0){
                activity.resultCardService.clickResultCard("JUNK_CLEAN", type);
            }else if(activity.resultMode == 1){
                if(activity.isAutostart){
                    activity.resultCardService.clickResultCard("POWER_BOOST", type);
                }else{
                    activity.resultCardService.clickResultCard("MEMORY_BOOST", type);
                }
            }else if(activity.resultMode == 2){
                activity.resultCardService.clickResultCard("DEVICE_COOLER", type);
            }
        }catch (Exception e){

        }
    }
}
