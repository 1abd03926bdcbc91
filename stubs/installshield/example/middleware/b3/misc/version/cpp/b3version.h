/* Build-machine version header read by CustomProperties.build (input of the stand-in example). */
#define VERSION_B3PRODUCTVERSION "2.5"
#define VERSION_B3PATCHLEVEL "3"
