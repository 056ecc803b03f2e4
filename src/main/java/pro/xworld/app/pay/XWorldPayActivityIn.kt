/*
 * A second activity that inherits everything from XWorldPayBase.
 */
package pro.xworld.app.pay

class XWorldPayActivityIn : XWorldPayBase()
