/*
 * An activity whose behaviour comes entirely from XWorldPayBase.
 */
package pro.xworld.app.pay

class XWorldPayActivity : XWorldPayBase()
