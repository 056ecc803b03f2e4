package pro.xworld.app.networld.main

/**
 * Creates the shared [MainRepository] instance with its default arguments.
 */
internal val MainRepositoryFactory: () -> MainRepository = { MainRepository() }
