/* placeholder for the injected web3 provider script */
