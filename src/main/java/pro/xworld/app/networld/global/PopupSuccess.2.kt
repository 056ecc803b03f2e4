package pro.xworld.app.networld.global
